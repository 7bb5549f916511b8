/*
 * Helpers the tests share. They reset the app's statics between runs, open the main screen and
 * wait for it, reach into the controller's camera and the web view's bridge, read what was sent to
 * the page, and build camera JPEGs of a menu.
 */
package com.valdanix.menu_translate;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;

import com.valdanix.device.DeviceIdStore;
import com.valdanix.device.LaunchCounter;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Plays the user, the page and the camera for the tests.
 */
class AppRun {
    /**
     * The app's statics start afresh, as in a new process; its files and preferences stay.
     */
    static void restartProcess() {
        // Each field is set by reflection because it is private, and each would otherwise carry
        // over between tests in the same JVM.
        ReflectionHelpers.setStaticField(OcrManager.class, "instance", null);
        ReflectionHelpers.setStaticField(MainActivity.class, "uiInitStarted", false);
        MainActivity.ready = false;
        ReflectionHelpers.setStaticField(LaunchCounter.class, "launchTimes", 0);
        ReflectionHelpers.setStaticField(LaunchCounter.class, "launchCounted", false);
        ReflectionHelpers.setStaticField(DeviceIdStore.class, "cachedDeviceId", null);
    }

    /**
     * The main screen, once its page is loaded and capture is allowed.
     */
    static MainActivity startMain() throws Exception {
        AppStart.grantPermissions();
        MainActivity main = AppStart.openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // Both conditions are needed: ready alone may come before the page has loaded anything.
        AppStart.idleUntil(() -> MainActivity.ready && page(main) != null);
        return main;
    }

    static Camera camera(MainActivity main) {
        // Reads the controller's private field, so a test sees the same Camera that
        // CameraController uses, or null after onActivityPause.
        return ReflectionHelpers.getField(main.cameraController, "camera");
    }

    static WebBridge bridge(MainActivity main) {
        return (WebBridge) shadowOf(main.mainLayout.getWebView()).getJavascriptInterface("jsBridge");
    }

    /**
     * The page's last call, its \\uXXXX escapes decoded.
     */
    static String page(MainActivity main) {
        String url = shadowOf(main.mainLayout.getWebView()).getLastLoadedUrl();
        if (url == null) {
            return null;
        }
        Matcher m = Pattern.compile("\\\\u([0-9a-f]{4})").matcher(url);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            // quoteReplacement stops a decoded "$" or "\\" from being read as a group reference.
            m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(m.group(1), 16))));
        }
        return m.appendTail(sb).toString();
    }

    /**
     * Runs what waits on the UI thread one by one and answers each call that reached the page.
     */
    static List<String> pageCalls(MainActivity main) {
        List<String> calls = new ArrayList<>();
        // Running one task at a time lets each page load be seen, where a full idle would show
        // only the last.
        while (!shadowOf(Looper.getMainLooper()).isIdle()) {
            String before = shadowOf(main.mainLayout.getWebView()).getLastLoadedUrl();
            shadowOf(Looper.getMainLooper()).runOneTask();
            // A call counts only when the URL changes, so two identical calls in a row are
            // recorded once.
            if (!shadowOf(main.mainLayout.getWebView()).getLastLoadedUrl().equals(before)) {
                calls.add(page(main));
            }
        }
        return calls;
    }

    /**
     * A JPEG as the camera gives it with the phone upright: a 480x640 menu with the text across
     * the band from 200 to 300, turned a quarter to the left onto the sensor and scaled to its
     * width x height.
     */
    static byte[] menuPhoto(String text, int width, int height) throws IOException {
        BufferedImage photo = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = photo.createGraphics();
        g.fillRect(0, 0, width, height);
        // Drawing happens in a 640x480 space that is then scaled, so any output size shows the
        // same picture.
        g.scale(width / 640.0, height / 480.0);
        // Maps a menu point (x, y) to sensor point (y, 480 - x), which turns the upright 480x640
        // menu onto the 640x480 sensor.
        g.transform(new AffineTransform(0, -1, 1, 0, 0, 480));
        g.setColor(java.awt.Color.BLACK);
        g.setFont(new Font("DejaVu Sans", Font.BOLD, 40));
        // Baseline 265 with a 40-point font keeps the text inside the 200 to 300 band. Its start,
        // (20, 265), lands at sensor (265, 460), which is (530, 920) in a 1280x960 photo.
        g.drawString(text, 20, 265);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(photo, "jpg", out);
        return out.toByteArray();
    }
}
