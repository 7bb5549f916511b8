/*
 * Drives the main screen under Robolectric through its WebBridge, making the calls the page's
 * JavaScript would make. It then checks the javascript: URLs that the activity sends back to the
 * page. Every test begins with AppRun.restartProcess. The history and help tests also restart
 * partway through, so they only pass if the app keeps that state on disk. The engine behind the
 * bridge is the shadowed one, so pictures are read by tesseract and text is translated with the
 * installed dictionaries. Each check of the page first idles the main looper, so that queued
 * answers have reached it.
 */
package com.valdanix.menu_translate;

import static com.valdanix.menu_translate.AppRun.bridge;
import static com.valdanix.menu_translate.AppRun.camera;
import static com.valdanix.menu_translate.AppRun.page;
import static com.valdanix.menu_translate.AppRun.pageCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Before
    public void freshProcess() {
        AppRun.restartProcess();
    }

    @Test
    public void startUnpacksThePageLoadsItAndInitsTheEngine() throws Exception {
        MainActivity main = AppRun.startMain();
        File temp = OcrManager.getInstance().getTempDir();
        // The page is loaded from the copy unpacked into the engine's temp dir, so the expected
        // URL is built from that same file.
        assertEquals(new File(temp, "ui/result.html").toURI().toURL().toString(), page(main));
        assertTrue(new File(temp, "ui/result.html").isFile());
        assertTrue(bridge(main) instanceof WebBridge);
        // After startMain, no language update is pending, which shows that the engine's language
        // data was set up during start.
        assertFalse(OcrManager.getInstance().isLangUpdateRequired(main));
        // Tests a single bit of the window flags: the window must be full-screen.
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue(main.findViewById(R.id.btnMore) != null);
    }

    @Test
    public void captureBeforeInitEndsOnlyAsksToWait() throws Exception {
        AppStart.grantPermissions();
        // openMain does not wait for the engine, so the shot below arrives before init ends and
        // only gets the toast asking the user to retry shortly.
        MainActivity main = AppStart.openMain(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        new WebBridge(main, main.mainLayout.getWebView()).inj_takeShot(true, 480, 640, 0, 200, 480, 100);
        assertEquals("手好快！应用还在初始化，请2秒后再试...", ShadowToast.getTextOfLatestToast());
        // Waiting for MainActivity.ready lets the start-up that this test began finish here,
        // instead of running on into the next test's restart.
        AppStart.idleUntil(() -> MainActivity.ready);
    }

    /**
     * The page shoots; the camera gives the picture; a poll of the progress runs while the engine
     * reads it, as the timer's would.
     */
    private List<String> shoot(MainActivity main, boolean cancel) throws Exception {
        WebBridge bridge = bridge(main);
        bridge.inj_takeShot(true, 480, 640, 0, 200, 480, 100);
        // Runs the tasks that takeShot queued, before the picture is handed over below.
        shadowOf(Looper.getMainLooper()).idle();
        // The poll needs its own thread so that it can see the progress while the engine is still
        // working on the picture.
        Thread poll = new Thread(() -> {
            long end = System.currentTimeMillis() + 10000;
            int p;
            // With the shadowed engine, progress goes 1, 10, 30, 90 and then 100, so the loop
            // stops on one of the middle values. After 10000 ms it gives up waiting and polls
            // anyway.
            while (((p = main.getOcrProgress()) <= 0 || p >= 100) && System.currentTimeMillis() < end) {
                Thread.yield();
            }
            new ProgressPollTask(bridge).run();
            if (cancel) {
                // The engine sees this cancel at its next step and gives back an empty result
                // marked as cancelled.
                bridge.inj_cancelParsing();
            }
        });
        poll.start();
        Camera camera = camera(main);
        Camera.Size size = camera.getParameters().getPictureSize();
        // menuPhoto draws the text at the picture size that this camera's parameters report.
        main.cameraController.onPictureTaken(AppRun.menuPhoto("BEEF NOODLES", size.width, size.height), camera);
        // join ensures the progress call and any cancel are already in pageCalls before the calls
        // are read.
        poll.join();
        return pageCalls(main);
    }

    @Test
    public void captureTranslatesTheTextInTheWindow() throws Exception {
        List<String> calls = shoot(AppRun.startMain(), false);
        // The page first hears that parsing began, then gets one progress value between 1 and 99
        // from the poll, and gets the result last.
        assertEquals("javascript:js_onOcrParsing();", calls.get(0));
        assertTrue(calls.get(1), calls.get(1).matches("javascript:js_onOcrParsingProgress\\(([1-9]|[1-9][0-9])\\);"));
        // On its own, "beef" gives 牛肉, as the history test shows. Here the whole phrase gives 牛肉面
        // with no space, because the engine tries the longest known run of words first.
        assertEquals("javascript:js_onResult(false, \"牛肉面\", 0);", calls.get(calls.size() - 1));
    }

    @Test
    public void cancelDuringRecognitionFlagsTheResult() throws Exception {
        List<String> calls = shoot(AppRun.startMain(), true);
        assertEquals("javascript:js_onResult(true, \"\", 0);", calls.get(calls.size() - 1));
    }

    @Test
    public void typedTextIsTranslatedAndDebugCommandsAreNot() throws Exception {
        MainActivity main = AppRun.startMain();
        bridge(main).inj_inputText("Fried rice with egg, 12");
        shadowOf(Looper.getMainLooper()).idle();
        // Traced through the engine: "fried rice" matches as one phrase, "with" becomes 配, "egg,"
        // becomes 鸡蛋 and keeps its comma, and "12" is unknown so it stays as it is.
        assertEquals("javascript:js_onResult(false, \"炒饭 配 鸡蛋, 12\", 0);", page(main));

        // A leading # makes the input a debug command: the answer is shown in a toast, and the
        // page keeps the result it already had.
        bridge(main).inj_inputText("#info");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("com.valdanix.menu_translate_1.0"));
        assertEquals("javascript:js_onResult(false, \"炒饭 配 鸡蛋, 12\", 0);", page(main));
    }

    @Test
    public void historyKeepsSavedResultsAcrossRestarts() throws Exception {
        MainActivity main = AppRun.startMain();
        WebBridge bridge = bridge(main);
        // Nothing has been translated yet, so there is nothing to save: no toast appears, and
        // stepping back finds no item.
        bridge.inj_saveHistory();
        assertNull(ShadowToast.getLatestToast());
        bridge.inj_prevHistoryItem();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:js_onHistoryNoResult();", page(main));

        // Saves 牛肉, 鱼 and 茶 in that order; the last one saved becomes the current item.
        for (String text : new String[] {"beef", "fish", "tea"}) {
            bridge.inj_inputText(text);
            bridge.inj_saveHistory();
        }
        assertEquals("已保存", ShadowToast.getTextOfLatestToast());

        // The restart reopens the engine, which reads back the three saved items with 茶, at index
        // 2, as current.
        AppRun.restartProcess();
        main = AppRun.startMain();
        bridge = bridge(main);
        bridge.inj_historyItemCount();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:js_onHistoryCount(3);", page(main));
        bridge.inj_prevHistoryItem();
        shadowOf(Looper.getMainLooper()).idle();
        // One step back goes from index 2 to 鱼 at index 1.
        assertEquals("javascript:js_onHistoryResult(\"鱼\", 1);", page(main));
        bridge.inj_deleteCurrentHistoryItem();
        shadowOf(Looper.getMainLooper()).idle();
        // Deleting 鱼 leaves [牛肉, 茶]. The current index stays at 1, which now holds 茶.
        assertEquals("javascript:js_onHistoryResult(\"茶\", 1);", page(main));
        bridge.inj_prevHistoryItem();
        bridge.inj_prevHistoryItem();
        shadowOf(Looper.getMainLooper()).idle();
        // Two steps back stop at index 0; stepping does not go past the first item.
        assertEquals("javascript:js_onHistoryResult(\"牛肉\", 0);", page(main));
        bridge.inj_nextHistoryItem();
        bridge.inj_nextHistoryItem();
        shadowOf(Looper.getMainLooper()).idle();
        // Two steps forward stop at the last index, 1.
        assertEquals("javascript:js_onHistoryResult(\"茶\", 1);", page(main));
    }

    @Test
    public void helpShowsOnceOnTheFirstLaunchOnly() throws Exception {
        // Two launches, each in a new process, show that the first-launch mark survives the
        // restart.
        for (int launch = 1; launch <= 2; launch++) {
            AppRun.restartProcess();
            Robolectric.buildActivity(SplashActivity.class).setup();
            // Gives the splash 800 ms of looper time before the main screen starts.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800));
            MainActivity main = AppRun.startMain();
            // Calling the client's onPageFinished by hand is what makes help appear; on launch 1
            // the last call to the page is actHelp, and on launch 2 it is not.
            PageFinishedClient client = (PageFinishedClient) shadowOf(main.mainLayout.getWebView()).getWebViewClient();
            client.onPageFinished(main.mainLayout.getWebView(), page(main));
            assertEquals(launch == 1, "javascript:actHelp();".equals(page(main)));
            // After another page call, a second page-finished event must not show help again, even
            // on launch 1.
            bridge(main).inj_historyItemCount();
            shadowOf(Looper.getMainLooper()).idle();
            client.onPageFinished(main.mainLayout.getWebView(), page(main));
            assertNotEquals("javascript:actHelp();", page(main));
        }
    }
}
