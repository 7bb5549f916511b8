/*
 * Wraps Camera.open and release, so that CameraController can be handed an adapter whose open
 * fails, as CameraTest does.
 */
package com.valdanix.core.device;

import android.hardware.Camera;

/**
 * Opens and releases the device's back camera.
 */
public class CameraAdapter {
    /**
     * Answers null when the device has no back camera. Throws RuntimeException when the camera
     * can't be opened.
     */
    public Camera open() {
        return Camera.open();
    }

    public void release(Camera camera) {
        // The camera must not be used after this; CameraController drops its reference right
        // after.
        camera.release();
    }
}
