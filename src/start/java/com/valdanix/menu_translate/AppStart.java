/*
 * Drives the real app under Robolectric the way a launcher would. It starts the launcher activity,
 * follows the intent it starts next, and walks the intro pages when they appear. It ends on the
 * main screen and waits for the page load and capture readiness. Its helpers, launch, openMain,
 * idleUntil and grantPermissions, are reused by AppRun and the tests to stand in for what Android
 * does between screens.
 */
package com.valdanix.menu_translate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.widget.ImageView;

import com.valdanix.menu_translate.ui.IntroPagesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.time.Duration;

/**
 * The app's start: runs it under Robolectric from its launcher and walks on as Android would,
 * printing what each screen shows. Run by the README's start command, not by the test command.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    static Activity launch(Intent intent) throws ClassNotFoundException {
        // The class is read from the intent's component, so any started intent can be followed
        // without naming its screen.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume and makes it visible.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Opens the main screen; its preview surface is created, as Android creates it once the
     * window is shown.
     */
    static MainActivity openMain(Intent intent) throws ClassNotFoundException {
        MainActivity main = (MainActivity) launch(intent);
        // Robolectric never creates the surface by itself, so its holder's callbacks are fired by
        // hand. One of them is the CameraController registered in its constructor, whose
        // startPreview then runs.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(main.mainLayout.getSurfaceView()).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return main;
    }

    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // Wall-clock limit of 30 seconds; on timeout it returns quietly, so the caller's own check
        // has to notice.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives background threads started through TaskRunner time to post back to
            // the main looper.
            Thread.sleep(20);
        }
        // One last idle runs whatever the final condition change posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The user grants what the app asks for.
     */
    static void grantPermissions() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Grants every permission the manifest requests, so nothing the app asks for stays denied.
        shadowOf(app).grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        grantPermissions();

        SplashActivity splash = (SplashActivity) launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        ImageView logo = splash.findViewById(R.id.splashImage);
        System.out.println("Splash: image loaded: " + (logo.getDrawable() != null));
        // Advancing the main looper 800 ms lets whatever the splash has scheduled in that time
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));

        Intent next = shadowOf(splash).getNextStartedActivity();
        // The intro only appears on a first launch; later launches go straight to the main screen.
        if (next.getComponent().getClassName().equals(IntroPagesActivity.class.getName())) {
            Activity intro = launch(next);
            ViewPager pager = intro.findViewById(R.id.pager);
            System.out.println("Intro: pages: " + pager.getAdapter().getCount());
            // Page index 3 is the fourth and last; a touch released there closes the intro.
            pager.setCurrentItem(3);
            long now = SystemClock.uptimeMillis();
            pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
            pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
            System.out.println("Intro: closed on page 4: " + intro.isFinishing());
            // The splash gets back the intro's result, as Android would deliver it, and only then
            // starts the main screen.
            shadowOf(splash).receiveResult(next, Activity.RESULT_CANCELED, null);
            next = shadowOf(splash).getNextStartedActivity();
        }

        MainActivity main = openMain(next);
        // The page is loaded once the web view has a last loaded URL.
        idleUntil(() -> shadowOf(main.mainLayout.getWebView()).getLastLoadedUrl() != null);
        System.out.println("Main: page loaded: " + shadowOf(main.mainLayout.getWebView()).getLastLoadedUrl());
        // MainActivity.ready is a static flag, so it outlives the activity and is reset between
        // tests by AppRun.restartProcess.
        idleUntil(() -> MainActivity.ready);
        System.out.println("Main: capture ready: " + MainActivity.ready);
    }
}
