/*
 * Checks the launch path: the splash, the intro on first launch only, the main screen after it,
 * and launch counting when the app targets API 24. It also checks that each screen reports its
 * open and close to the "sdk" log tag while resumed. Every test starts from AppRun.restartProcess,
 * and state meant to last across launches is kept in files and preferences.
 */
package com.valdanix.menu_translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.valdanix.device.LaunchCounter;
import com.valdanix.menu_translate.ui.IntroPagesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Before
    public void freshProcess() {
        AppRun.restartProcess();
    }

    private static SplashActivity splashFor800ms() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 800 ms of main-looper time is enough for the splash's scheduled next screen to be
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        return splash;
    }

    /**
     * A down and up at the same point, with no swipe, is what lets the intro act on the current
     * page.
     */
    private static void releaseTouch(ViewPager pager) {
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void firstLaunchShowsSplashThenIntroThenMain() throws Exception {
        SplashActivity splash = splashFor800ms();
        assertNotNull(((ImageView) splash.findViewById(R.id.splashImage)).getDrawable());
        // With no other channel set, the OCR manager reports "default".
        assertEquals("default", OcrManager.getInstance().getChannel());

        Intent introIntent = shadowOf(splash).getNextStartedActivity();
        assertEquals(IntroPagesActivity.class.getName(), introIntent.getComponent().getClassName());
        Activity intro = AppStart.launch(introIntent);
        ViewPager pager = intro.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertNotNull(((ImageView) pager.getChildAt(0).findViewById(R.id.imagev)).getDrawable());
        // Index 2, the third of four pages, must not close the intro.
        pager.setCurrentItem(2);
        releaseTouch(pager);
        assertFalse(intro.isFinishing());
        pager.setCurrentItem(3);
        releaseTouch(pager);
        assertTrue(intro.isFinishing());

        // RESULT_CANCELED is enough; the splash goes on to the main screen whatever the intro
        // answers.
        shadowOf(splash).receiveResult(introIntent, Activity.RESULT_CANCELED, null);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void laterLaunchesOpenTheMainScreen() {
        splashFor800ms();
        // Only statics are reset here; what the first launch stored survives, so the second launch
        // skips the intro.
        AppRun.restartProcess();
        SplashActivity splash = splashFor800ms();
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launchesCountWhenTheAppTargetsApi24OrLater() {
        // From API 24 on, Android refuses preferences that other apps may read.
        RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = 24;
        // The launch count is expected to be stored at this target version too.
        splashFor800ms();
        assertEquals(1, LaunchCounter.getLaunchTimes());
    }

    @Test
    public void everyScreenBindsTheAnalyticsSdkWhileResumed() throws Exception {
        AppStart.grantPermissions();
        // The same intent, whose action extra names ForumAction.user_forum, is given to every
        // screen.
        Intent forum = new Intent().putExtra("action", ForumAction.user_forum.name());
        for (Class<? extends Activity> screen : List.of(SplashActivity.class, MainActivity.class, MoreActivity.class,
                AboutActivity.class, UserForumActivity.class)) {
            // create and start, then resume and pause, are the lifecycle steps that drive the
            // SDK's open and close log lines.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, forum).create().start();
            controller.resume();
            controller.pause();
        }
        List<String> logs = ShadowLog.getLogsForTag("sdk").stream().map(log -> log.msg).collect(Collectors.toList());
        // The start and policy lines appear once across all five screens, then each screen adds
        // one open and one close in order.
        assertEquals(List.of("start app YOUR_APP_ID channel default", "policy 0 interval 0",
                "open SplashActivity", "close SplashActivity",
                "open MainActivity", "close MainActivity", "open MoreActivity", "close MoreActivity",
                "open AboutActivity", "close AboutActivity", "open UserForumActivity", "close UserForumActivity"), logs);
        // The splash also logs a device id line, checked only by its prefix.
        assertTrue(ShadowLog.getLogsForTag("Splash").get(0).msg.startsWith("dev Id "));
    }
}
