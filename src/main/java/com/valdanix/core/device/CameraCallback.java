/*
 * Callback through which CameraController reports opening, state changes, focus results, preview
 * frames and pictures, and asks on each frame whether to deliver it.
 */
package com.valdanix.core.device;

/**
 * Receives what the camera does for a CameraController.
 */
public interface CameraCallback {
    void onCameraOpened();

    /**
     * One of CameraController's STATE_ values.
     */
    void onStateChanged(int state);

    void onAutoFocus(boolean focused);

    /**
     * The bytes are in the camera's preview format and the size is the preview size read when the
     * camera opened.
     */
    void onPreviewFrame(byte[] bytes, int width, int height);

    void onPictureTaken(byte[] bytes, int width, int height);

    /**
     * While true, preview frames are not handed on.
     */
    boolean isProcessing();
}
