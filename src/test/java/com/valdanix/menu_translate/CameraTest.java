/*
 * Exercises CameraController through the running main screen and the page's bridge: torch, zoom,
 * focus, pause and resume, release on leaving and reopen on return, and the permission request.
 * Two tests go past the shadow camera's defaults, one giving it zoom and torch and one using an
 * adapter whose open throws.
 */
package com.valdanix.menu_translate;

import static com.valdanix.menu_translate.AppRun.bridge;
import static com.valdanix.menu_translate.AppRun.camera;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.valdanix.core.device.CameraAdapter;
import com.valdanix.core.device.CameraCallback;
import com.valdanix.core.device.CameraController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {
    @Before
    public void freshProcess() {
        // Statics from an earlier test would otherwise make MainActivity.ready true before this
        // test's screen is ready.
        AppRun.restartProcess();
    }

    @Test
    public void pageControlsTheCamera() throws Exception {
        MainActivity main = AppRun.startMain();
        WebBridge bridge = bridge(main);
        Camera camera = camera(main);
        ShadowCamera shadow = shadowOf(camera);
        assertTrue(shadow.isPreviewing());
        // The device offers a zoom of 0 to 30 and a torch.
        Camera.Parameters params = camera.getParameters();
        // These are the parameter keys that isZoomSupported, getMaxZoom and getSupportedFlashModes
        // read.
        params.set("zoom-supported", "true");
        params.set("max-zoom", "30");
        params.set("flash-mode-values", "off,torch");
        camera.setParameters(params);

        // Delivers a focus result through the controller's onAutoFocus before the page asks to
        // focus again.
        shadow.invokeAutoFocusCallback(true, camera);
        bridge.inj_focus();
        assertTrue(shadow.hasRequestedAutoFocus());
        bridge.inj_light();
        assertEquals("torch", camera.getParameters().getFlashMode());
        bridge.inj_light();
        assertEquals("off", camera.getParameters().getFlashMode());
        // The bridge scales its argument rather than passing it straight to setZoom: 50 lands on
        // 16, and 100 lands on the maximum, 30.
        bridge.inj_zoom(50);
        assertEquals(16, camera.getParameters().getZoom());
        bridge.inj_zoom(100);
        assertEquals(30, camera.getParameters().getZoom());
        // Pausing keeps the camera open; only the preview stops.
        bridge.inj_pauseCamera();
        assertFalse(shadow.isPreviewing());
        bridge.inj_resumeCamera();
        assertTrue(shadow.isPreviewing());
    }

    @Test
    public void leavingReleasesTheCameraAndComingBackReopensIt() throws Exception {
        MainActivity main = AppRun.startMain();
        Camera first = camera(main);
        // The activity's pause is expected to release the camera, which the shadow records.
        main.onPause();
        assertTrue(shadowOf(first).isReleased());
        main.onResume();
        // The surface was created once by openMain and never destroyed, so the reopened camera
        // starts its preview right away.
        assertFalse(shadowOf(camera(main)).isReleased());
        assertTrue(shadowOf(camera(main)).isPreviewing());
    }

    @Test
    public void startAsksForTheDangerousPermissionsNotGranted() throws Exception {
        // Normal permissions are granted on install.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_NETWORK_STATE);
        // The permissions granted here are the only ones left out of the request, and the expected
        // array follows the order they are asked for.
        MainActivity main = AppStart.openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        // Waiting for ready lets the screen's background work finish before the next test resets
        // the statics.
        AppStart.idleUntil(() -> MainActivity.ready);
    }

    @Test
    public void noZoomOrTorchWhereTheCameraOffersNone() throws Exception {
        MainActivity main = AppRun.startMain();
        // The shadow camera's default parameters list no zoom and no torch.
        String flashMode = camera(main).getParameters().getFlashMode();
        // Both calls must change nothing: toggleLight returns when torch is missing, and setZoom
        // skips cameras without zoom.
        bridge(main).inj_light();
        bridge(main).inj_zoom(100);
        assertEquals(0, main.cameraController.getMaxZoom());
        assertEquals(flashMode, camera(main).getParameters().getFlashMode());
        assertEquals(0, camera(main).getParameters().getZoom());
    }

    @Test
    public void aCameraThatCannotBeOpenedIsReportedNotThrown() throws Exception {
        MainActivity main = AppRun.startMain();
        List<Integer> states = new ArrayList<>();
        // 100 and 200 lie outside the STATE_ values, so an opened or picture event would show up
        // in the list.
        CameraCallback callback = new CameraCallback() {
            public void onCameraOpened() { states.add(100); }
            public void onStateChanged(int state) { states.add(state); }
            public void onAutoFocus(boolean focused) { }
            public void onPreviewFrame(byte[] bytes, int width, int height) { }
            public void onPictureTaken(byte[] bytes, int width, int height) { states.add(200); }
            public boolean isProcessing() { return false; }
        };
        CameraAdapter refusing = new CameraAdapter() {
            @Override
            public Camera open() {
                throw new RuntimeException("Fail to connect to camera service");
            }
        };
        // A fresh SurfaceView that is never created leaves surfaceReady false, so nothing here
        // depends on the surface.
        CameraController controller = new CameraController(main, new SurfaceView(main), refusing, callback);
        // The thrown exception is caught and logged, camera stays null, and only STATE_ERROR is
        // reported.
        controller.onActivityResume();
        controller.takePicture();
        controller.toggleLight();
        controller.onActivityPause();
        // takePicture, toggleLight and onActivityPause all return early with no camera, so not
        // even STATE_CLOSED is added.
        assertEquals(List.of(CameraController.STATE_ERROR), states);
    }
}
