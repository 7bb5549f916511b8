/*
 * Two-way link between MainActivity and the page in its WebView. Calls from native code to the
 * page are JavaScript URLs loaded into the WebView. Work started on other threads is posted as
 * numbered messages to a Handler, which replays them through the matching send method. Calls from
 * the page arrive through the inj_ methods exposed as jsBridge. These act on the OCR manager or
 * the camera, and history changes post an update so the page is refreshed. A daemon timer polls
 * OCR progress every half second, after a one-second delay.
 */
package com.valdanix.menu_translate;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class WebBridge {
    /**
     * Static switch that logs each bridge call in both directions; it is false by default.
     */
    public static boolean debugEnabled = false;

    final MainActivity activity;

    private final WebView webView;

    private final Handler bridgeHandler = new BridgeHandler(this);
    /**
     * A daemon timer, so a pending poll does not keep the process alive. pollTask is single-use,
     * because a TimerTask can be scheduled only once.
     */
    private final Timer timer = new Timer(true);
    private final TimerTask pollTask = new ProgressPollTask(this);

    public WebBridge(MainActivity activity, WebView webView) {
        this.activity = activity;
        this.webView = webView;

        // Registered in the constructor, before loadResultPage, because an interface added to a
        // WebView only appears to pages loaded after the call.
        this.webView.addJavascriptInterface(this, "jsBridge");
    }

    public void loadResultPage() {
        // Loads result.html from the ui folder under the OCR temp directory as a file URL; if the
        // URL cannot be built, the error is ignored and nothing loads.
        File dir = new File(OcrManager.getInstance().getTempDir(), "ui");
        File page = new File(dir, "result.html");
        try {
            String indexUrl = page.toURL().toString();
            webView.loadUrl(indexUrl);
        } catch (Exception ignored) {
        }
    }

    public void reportOcrProgress(int percentage) {
        invokeJs(String.format("javascript:js_onOcrParsingProgress(%d);",
                percentage));
    }

    /**
     * Runs script by loading a javascript: URL, so it must be called on the thread that owns the
     * WebView; background callers use the post methods instead.
     */
    public void invokeJs(String jsCode) {
        if (debugEnabled) {
            Log.e("jsbridge", "invokeJs: " + jsCode);
        }
        webView.loadUrl(jsCode);
    }

    public void sendHistoryResult(String text, int index) {
        invokeJs(String.format(
                "javascript:js_onHistoryResult(\"%s\", %d);", //
                escapeJsString(text), index));
    }

    // encodes text for use inside a double-quoted JavaScript string literal
    private static String escapeJsString(String text) {
        String value = String.valueOf(text);
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    public void sendResult(boolean cancelled, String text) {
        // Sends a plain result as index 0.
        sendResultWithIndex(cancelled, text, 0);
    }

    public void sendResultWithIndex(boolean cancelled, String text, int index) {
        invokeJs(String.format(
                "javascript:js_onResult(%s, \"%s\", %d);", //
                cancelled ? "true" : "false", escapeJsString(text), index));
    }

    public void sendOcrParsing() {
        invokeJs("javascript:js_onOcrParsing();");
    }

    public void sendHistoryCount(int count) {
        invokeJs(String.format(
                "javascript:js_onHistoryCount(%d);",
                count));
    }

    // posts the result to the UI thread
    void postResult(boolean cancelled, String result) {
        // Uses code 3, with the cancel flag in arg1 as 1 or 0 and the text in obj, to match
        // BridgeHandler's case 3.
        Message msg = createMessage(3);
        msg.arg1 = cancelled ? 1 : 0;
        msg.obj = result;
        bridgeHandler.sendMessage(msg);
    }

    Message createMessage(int what) {
        // A fresh Message carrying only the code that BridgeHandler switches on.
        Message msg = new Message();
        msg.what = what;
        return msg;
    }

    public void sendNoHistory() {
        invokeJs("javascript:js_onHistoryNoResult();");
    }

    public void sendActHelp() {
        invokeJs("javascript:actHelp();");
    }



    void postProgress(int percent) {
        // Posted from the timer's thread; BridgeHandler's case 2 passes arg1 to reportOcrProgress.
        Message msg = createMessage(2);
        msg.arg1 = percent;
        bridgeHandler.sendMessage(msg);
    }

    void showCurrentHistoryItem() {
        // Runs from BridgeHandler's case 4. A negative value from loadHistoryItem means nothing to
        // show; otherwise that value is sent as the index together with the item's result text.
        int count = OcrManager.getInstance().loadHistoryItem();
        Log.e("jsbridge", "showCurrentHistoryItem " + count);
        if (count >= 0) {
            String loadResult = OcrManager.getInstance().loadHistoryItemResult();
            this.sendHistoryResult(loadResult, count);
        } else {
            this.sendNoHistory();
        }
    }

    void postHistoryCount(int count) {
        Message msg = createMessage(5);
        msg.arg1 = count;
        bridgeHandler.sendMessage(msg);
    }

    void postParsing() {
        bridgeHandler.sendMessage(createMessage(1));
    }

    void postHistoryUpdate() {
        Message msg = createMessage(4);
        bridgeHandler.sendMessage(msg);
    }

    public void startProgressPolling() {
        // Starts polling one second after the call and repeats every 500 ms; it can be called only
        // once per bridge, because the same task is reused.
        timer.schedule(pollTask, 1000, 500);
    }

    @JavascriptInterface
    public void inj_cancelParsing() {
        if (debugEnabled) {
            Log.e("jsbridge", "inj_cancelParsing");
        }

        // Methods marked @JavascriptInterface run on a WebView background thread. The cancel is
        // seen by recognizeImage, which checks cancelledOcring after recognition returns.
        this.activity.cancelOcr();
    }

    @JavascriptInterface
    public void inj_deleteCurrentHistoryItem() {
        if (debugEnabled) {
            Log.e("jsbridge", "inj_deleteCurrentHistoryItem");
        }

        // Each history change from the page posts code 4, so the new current item is sent back on
        // the handler's thread.
        OcrManager.getInstance().deleteCurrentHistoryItem();
        postHistoryUpdate();
    }

    @JavascriptInterface
    public void inj_focus() {
        if (debugEnabled) {
            Log.e("jsbridge", "inj_focus");
        }

        this.activity.cameraController.focus();
    }

    @JavascriptInterface
    public void inj_historyItemCount() {
        if (debugEnabled) {
            Log.e("jsbridge", "inj_historyItemCount");
        }

        // Counts history items with argument 0 and posts the number back for js_onHistoryCount.
        this.postHistoryCount(OcrManager.getInstance().numOfHistoryItems(0));
    }

    @JavascriptInterface
    public void inj_inputText(String text) {
        if (debugEnabled) {
            Log.e("jsbridge", "inj_inputText");
        }

        // Typed text is recognised here on the calling thread; the result returns through
        // postResult.
        activity.processTextInput(text);
    }

    // light on/off
    @JavascriptInterface
    public void inj_light() {
        if (debugEnabled) {
            Log.e("jsbridge", "inj_light");
        }

        this.activity.cameraController.toggleLight();
    }

    @JavascriptInterface
    public void inj_nextHistoryItem() {
        if (debugEnabled) {
            Log.e("jsbridge", "inj_nextHistoryItem");
        }
        OcrManager.getInstance().nextHistoryItem();
        postHistoryUpdate();
    }

    @JavascriptInterface
    public void inj_pauseCamera() {
        if (debugEnabled) {
            Log.e("jsbridge", "inj_pauseCamera");
        }

        activity.cameraController.pausePreview();
    }

    @JavascriptInterface
    public void inj_prevHistoryItem() {
        if (debugEnabled) {
            Log.e("jsbridge", "inj_prevHistoryItem");
        }

        OcrManager.getInstance().prevHistoryItem();
        postHistoryUpdate();
    }

    @JavascriptInterface
    public void inj_resumeCamera() {
        if (debugEnabled) {
            Log.e("jsbridge", "inj_resumeCamera");
        }

        activity.cameraController.resumePreview();
    }

    @JavascriptInterface
    public void inj_saveHistory() {
        if (debugEnabled) {
            Log.e("jsbridge", "inj_saveHistory");
        }

        // Shows a long "saved" toast only when the OCR manager reports that the save succeeded.
        if (OcrManager.getInstance().saveResultToHistory()) {
            Toast.makeText(this.activity, "已保存", Toast.LENGTH_LONG).show();
        }
    }

    @JavascriptInterface
    public void inj_takeShot(boolean portrait, int imageHeight,
                             int previewWidth, int top, int left,
                             int imageWidth, int imageHeight2) {
        if (debugEnabled) {
            Log.e("jsbridge",
                    String.format(
                            "inj_takeShot portraint %s, %dx%d, %d,%d,%d,%d",//
                            portrait ? "true" : "false",//
                            imageHeight, previewWidth, top, left,
                            imageWidth, imageHeight2));
        }

        // The page's values fill Rect's left, top, right and bottom slots in that order. For
        // example, top 100, left 20, imageWidth 300 and imageHeight2 50 give a Rect whose width()
        // is 200 and height() is 50, which recognizeImage then scales.
        Rect crop = new Rect(top, left, imageWidth, left + imageHeight2);

        this.activity.setCaptureState(portrait, imageHeight, previewWidth, crop);
    }

    @JavascriptInterface
    public void inj_zoom(int progress) {
        if (debugEnabled) {
            Log.e("jsbridge", "inj_zoom");
        }

        // map the percentage onto the camera's zoom range
        int factor = (this.activity.cameraController.getMaxZoom() * progress
                / 100
                + 1);

        this.activity.cameraController.setZoom(factor);
    }
}
