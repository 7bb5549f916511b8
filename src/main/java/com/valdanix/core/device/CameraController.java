/*
 * Ties the back camera's life to the activity and to the preview surface, then forwards focus,
 * frame and picture events to one CameraCallback. Opening needs onActivityResume and the preview
 * also needs surfaceCreated, so startPreview is called from both and runs only on the second.
 * onActivityPause releases the camera and clears the field, and every public method then does
 * nothing until the next resume. Each state change goes through setState, which logs it and passes
 * it to the callback. The CameraAdapter does the opening and releasing.
 */
package com.valdanix.core.device;

import android.app.Activity;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

/**
 * Shows the back camera's preview on a SurfaceView and hands its focus results, preview frames and
 * pictures to a CameraCallback. The activity calls onActivityResume and onActivityPause.
 */
public class CameraController implements SurfaceHolder.Callback, Camera.PreviewCallback,
        Camera.AutoFocusCallback, Camera.PictureCallback {
    public static final int STATE_ERROR = -1;
    public static final int STATE_CLOSED = 0;
    public static final int STATE_OPENED = 1;
    public static final int STATE_PREVIEW = 2;
    public static final int STATE_PAUSED = 3;

    private final SurfaceHolder holder;
    private final CameraAdapter adapter;
    private final CameraCallback callback;

    /**
     * Null before onActivityResume, after onActivityPause and after a failed open; every method
     * checks it first.
     */
    private Camera camera;
    /** Read once the camera opens; nothing here changes it. */
    private Camera.Size previewSize;
    /**
     * Set and cleared by the SurfaceHolder callbacks; surfaceDestroyed does not stop a running
     * preview.
     */
    private boolean surfaceReady = false;
    private boolean autoFocus = false;

    public CameraController(Activity activity, SurfaceView surfaceView, CameraAdapter adapter,
                            CameraCallback callback) {
        this.holder = surfaceView.getHolder();
        this.adapter = adapter;
        this.callback = callback;
        holder.addCallback(this);
    }

    private void setState(int state) {
        Log.i("camera", "state " + state);
        callback.onStateChanged(state);
    }

    /**
     * Opens the camera and sets its pictures to the preview's size, so that a crop in preview
     * pixels falls on the same part of the picture. One that can't be opened is reported as
     * STATE_ERROR.
     */
    public void onActivityResume() {
        // A second resume without a pause keeps the open camera instead of opening another.
        if (camera != null) {
            return;
        }
        // A failed open may either throw or answer null, so both cases end in the single null
        // check below.
        try {
            camera = adapter.open();
        } catch (RuntimeException e) {
            Log.e("camera", "open failed", e);
        }
        if (camera == null) {
            setState(STATE_ERROR);
            return;
        }
        Camera.Parameters params = camera.getParameters();
        previewSize = params.getPreviewSize();
        // With the picture the same size as the preview, onPictureTaken reports the same width and
        // height that onPreviewFrame does.
        params.setPictureSize(previewSize.width, previewSize.height);
        camera.setParameters(params);
        // The callback hears onCameraOpened before STATE_OPENED, and STATE_PREVIEW follows only if
        // the surface already exists.
        callback.onCameraOpened();
        setState(STATE_OPENED);
        startPreview();
    }

    public void onActivityPause() {
        if (camera == null) {
            return;
        }
        // Clearing the frame callback first means no onPreviewFrame reaches the callback once the
        // camera is released.
        camera.setPreviewCallback(null);
        camera.stopPreview();
        adapter.release(camera);
        camera = null;
        setState(STATE_CLOSED);
    }

    /**
     * The preview starts once both the camera is open and the surface exists.
     */
    private void startPreview() {
        // Whichever of onActivityResume and surfaceCreated comes second gets past this check and
        // starts the preview.
        if (camera == null || !surfaceReady) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            Log.e("camera", "preview display", e);
            setState(STATE_ERROR);
            return;
        }
        camera.setPreviewCallback(this);
        camera.startPreview();
        setState(STATE_PREVIEW);
        // The flag only takes effect at the next preview start; setAutoFocus itself never calls
        // focus.
        if (autoFocus) {
            focus();
        }
    }

    public void setAutoFocus(boolean autoFocus) {
        this.autoFocus = autoFocus;
    }

    public void focus() {
        if (camera != null) {
            camera.autoFocus(this);
        }
    }

    public void takePicture() {
        if (camera != null) {
            // Only the JPEG callback is passed; the result comes back in onPictureTaken.
            camera.takePicture(null, null, this);
        }
    }

    public void pausePreview() {
        if (camera != null) {
            // The camera stays open here, unlike onActivityPause, so resumePreview can restart it
            // without reopening.
            camera.stopPreview();
            setState(STATE_PAUSED);
        }
    }

    public void resumePreview() {
        if (camera != null) {
            camera.startPreview();
            setState(STATE_PREVIEW);
        }
    }

    /**
     * Switches the torch on and off where the camera offers one.
     */
    public void toggleLight() {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        List<String> modes = params.getSupportedFlashModes();
        if (modes == null || !modes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
            return;
        }
        // Any mode other than torch counts as off, so with modes "off,torch" and mode "off" the
        // first call sets torch and the second sets off.
        boolean lightOn = Camera.Parameters.FLASH_MODE_TORCH.equals(params.getFlashMode());
        params.setFlashMode(lightOn ? Camera.Parameters.FLASH_MODE_OFF : Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(params);
    }

    /**
     * 0 where the camera offers no zoom.
     */
    public int getMaxZoom() {
        if (camera == null) {
            return 0;
        }
        Camera.Parameters params = camera.getParameters();
        return params.isZoomSupported() ? params.getMaxZoom() : 0;
    }

    /**
     * The zoom is kept within 0 and the camera's maximum.
     */
    public void setZoom(int zoom) {
        if (camera == null) {
            return;
        }
        Camera.Parameters params = camera.getParameters();
        if (params.isZoomSupported()) {
            // With a maximum of 30, a request of 50 becomes 30 and one of -5 becomes 0.
            params.setZoom(Math.max(0, Math.min(zoom, params.getMaxZoom())));
            camera.setParameters(params);
        }
    }

    public Camera.Size getPreviewSize() {
        return previewSize;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Opening may have happened before the surface existed; this starts the preview that was
        // held back.
        surfaceReady = true;
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        surfaceReady = false;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Frames that arrive while the callback is busy are dropped, not queued.
        if (!callback.isProcessing()) {
            callback.onPreviewFrame(data, previewSize.width, previewSize.height);
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        callback.onAutoFocus(success);
    }

    /**
     * Hands the JPEG on with the picture's size, then the preview goes on.
     */
    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        // This is the preview size set in onActivityResume, since nothing else here changes the
        // picture size.
        Camera.Size size = camera.getParameters().getPictureSize();
        callback.onPictureTaken(data, size.width, size.height);
        // Android stops the preview for a picture; it is restarted only if that camera is still
        // the current one, so a picture arriving after onActivityPause, or after a reopen, does
        // not restart a released camera.
        if (this.camera == camera) {
            camera.startPreview();
        }
    }
}
