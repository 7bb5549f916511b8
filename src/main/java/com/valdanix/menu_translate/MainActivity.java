/*
 * Camera screen with a SurfaceView preview beneath a WebView page, which drives the UI through
 * WebBridge. Startup is staged: the first draw calls checkUiReady, which either loads the UI at
 * once or deploys UI files in the background and then loads it through uiHandler. loadUi builds
 * the bridge, loads the result page, starts progress polling and starts the one-time OCR init.
 * When the page asks for a shot, setCaptureState stores the crop and takes a picture.
 * onPictureTaken then runs OCR and posts the result back through the bridge's handler.
 */
package com.valdanix.menu_translate;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.Toast;

import com.valdanix.core.device.CameraAdapter;
import com.valdanix.core.device.CameraCallback;
import com.valdanix.core.device.CameraController;
import com.valdanix.device.RatingReminder;
import com.valdanix.core.device.StartupHelper;
import com.valdanix.core.device.TaskRunner;

public class MainActivity extends Activity implements CameraCallback {
    public MenuTranslateLayout mainLayout;

    CameraController cameraController;
    private SurfaceView surfaceView;
    private WebView webView;

    /// hold the last of camera capturing info
    private boolean portrait;
    private int imageHeight;
    private int previewWidth;
    private Rect cropRect;

    private boolean frameReceived = false;
    /**
     * True while recognizeImage runs; the camera controller reads it through isProcessing.
     */
    private boolean processing = false;

    /// current recognition mode
    private int ocrMode = 0;

    private final RatingReminder ratingReminder = new RatingReminder();
    private StartupHelper startupHelper;

    private WebBridge webBridge;

    /**
     * Static, so it lives for the whole process; InitRunnable writes it on a background thread and
     * setCaptureState reads it on a capture request.
     */
    static boolean ready = false;

    /**
     * Static guard so initOcr starts InitRunnable only once per process, even if loadUi runs
     * again; initCount only feeds the log.
     */
    private static boolean uiInitStarted = false;
    private static int initCount = 0;

    /**
     * Receives NotifyUiRunnable's message and calls loadUi on the thread that built this activity.
     */
    final Handler uiHandler =  new UiLoadHandler(this);

    /**
     * Runs OCR on a captured picture on the calling thread, maps the page's crop rectangle into
     * picture coordinates, and hands the text and cancel flag to the bridge.
     */
    private void recognizeImage(byte[] data, int width, int height) {
        Log.e("MO", String.format("processImage %d, %d", width, height));
        // ratio between the camera preview height and the height reported by the page
        double scale = 1.0 / (imageHeight * 1.0 / cameraController.getPreviewSize().height);

        // Set before OCR and cleared in the finally block, so isProcessing reports false again
        // even if recognition throws.
        processing = true;

        int orientation = this.portrait ? 90 : 360;
        try {
            // Example: with a preview height of 720 and a page image height of 360, scale is 2.0.
            // A crop top of 100 then starts at 200, and a 300x50 crop becomes 600x100. The crop's
            // top maps to the start X, and the start Y stays 0.
            int startX = (int) (cropRect.top * scale);
            int startY = 0;
            int drawHeight = (int) (scale * cropRect.height());
            int drawWidth = (int) (scale * cropRect.width());

            //1. do OCR now
            String result = OcrManager.getInstance().recognizeImage(false, data, width, height,
                    startX, startY, drawHeight, drawWidth, orientation);
            // Read right after recognition returns, so the page can tell a cancelled run from a
            // finished one.
            boolean cancelled = OcrManager.getInstance().cancelledOcring();

            //2. feed result
            webBridge.postResult(cancelled, result);
        } finally {
            //3. reset for next recognition
            processing = false;
        }
    }

    /**
     * Called once, on first draw. If the OCR manager reports that the UI needs updating,
     * deployment runs off the main thread and loadUi follows through uiHandler; otherwise loadUi
     * runs right away.
     */
    final void checkUiReady() {
        if (OcrManager.getInstance().needsUpdate(this)) {
            Log.e("MO", "checkUiHealth");
            TaskRunner.runInBackground(new NotifyUiRunnable(this));
        } else {
            Log.e("MO", "loadUI directly");
            loadUi();
        }
    }

    /**
     * Runs on the main thread, because WebView calls and the bridge's Handler are set up here. The
     * bridge is created before the result page loads, so jsBridge exists when the page's scripts
     * run.
     */
    final void loadUi() {
        webView.setWebChromeClient(new AlertChromeClient(this));
        webView.setWebViewClient(new PageFinishedClient(this));
        this.webBridge = new WebBridge(this, webView);
        webBridge.loadResultPage();
        webBridge.startProgressPolling();

        //start OCR init
        initOcr();
    }

    private void initOcr() {
        // initCount counts every call, for the log only; the static guard below decides whether
        // init actually starts.
        initCount++;
        Log.e("MO", "initOcr " + initCount);

        // just one init time in device session
        if (!uiInitStarted) {
            uiInitStarted = true;
            Log.e("MO", "onCreate1");
            TaskRunner.runInBackground(new InitRunnable(this));
        }
    }

    @Override
    public void onCameraOpened() {

    }

    @Override
    public void onStateChanged(int state) {

    }


    /**
     * Handles text typed in the page. A debug command shows a toast and stops there. Any other
     * text is recognised synchronously and posted like a camera result, always marked as not
     * cancelled.
     */
    protected void processTextInput(String input) {
        if (this.handleDebugCommand(input))
            return;
        String result = OcrManager.getInstance().recognizeText(false, input);
        this.webBridge.postResult(false, result);
    }

    @Override
    public void onAutoFocus(boolean focused) {

    }

    /**
     * Stores the page's capture geometry for recognizeImage to use once the picture arrives. Until
     * InitRunnable has set ready, it only shows a long toast asking the user to retry in a couple
     * of seconds.
     */
    public void setCaptureState(boolean portrait, int imageHeight, int previewWidth, Rect crop) {
        frameReceived = true;

        this.portrait = portrait;
        this.imageHeight = imageHeight;
        this.previewWidth = previewWidth;
        this.cropRect = crop;

        if (ready)
            cameraController.takePicture();
        else
            Toast.makeText(this, "手好快！应用还在初始化，请2秒后再试...", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPreviewFrame(byte[] bytes, int width, int height) {

    }

    @Override
    public void onPictureTaken(byte[] bytes, int width, int height) {
        // The page is told that parsing has started before recognition runs in this callback; both
        // updates reach the page through the bridge's handler.
        this.webBridge.postParsing();
        recognizeImage(bytes, width, height);
    }

    @Override
    public boolean isProcessing() {
        return processing;
    }

    protected boolean handleDebugCommand(String command) {
        // The OCR manager answers an empty string for input that is not a debug command; any other
        // answer is shown and consumes the input.
        String debugResultText = OcrManager.getInstance().debugCommand(command);
        if (!debugResultText.isEmpty()) {
            Toast.makeText(this, debugResultText, Toast.LENGTH_LONG).show();
            return true;
        }
        return false;
    }

    /**
     * Builds the controller lazily, only once, bound to the preview surface and to this activity
     * as its callback. onCreate calls it after surfaceView is set, because the surface is passed
     * in at construction.
     */
    protected CameraController getCameraController() {
        if (cameraController == null) {
            CameraAdapter cameraAdapter = new CameraAdapter();
            cameraController = new CameraController(this, surfaceView, cameraAdapter, this);
            cameraController.setAutoFocus(true);
        }
        return cameraController;
    }

    // get preview top
    public int getContentTop() {
        Window window = getWindow();
        View contentView = window.findViewById(Window.ID_ANDROID_CONTENT);
        return contentView.getTop();
    }

    // called in webBridge
    void cancelOcr() {
        OcrManager.getInstance().cancelOcring();
    }

    // get ocr progress in percent
    int getOcrProgress() {
        return OcrManager.getInstance().ocrProgress();
    }

    // called on first launch to show help
    protected void showHelp(){
        this.webBridge.sendActHelp();
    }

    // lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and the custom title feature are requested before setContentView, and the
        // title layout is applied after it. surfaceView must be fetched before
        // getCameraController; the WebView is kept for loadUi.
        super.onCreate(savedInstanceState);
        Log.e("MO", "onCreate ");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_main);

        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.main_title);

        mainLayout = new MenuTranslateLayout(this);
        mainLayout.setupViews(new FirstDrawListener(this));

        Button btnMore = findViewById(R.id.btnMore);
        btnMore.setOnClickListener(new OpenMoreListener(this));

        surfaceView = mainLayout.getSurfaceView();

        getCameraController();

        webView = mainLayout.getWebView();

        startupHelper = new StartupHelper(this);
        startupHelper.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("MO", "on destory");
        // Ends the whole process, which also resets the static ready and uiInitStarted flags for
        // the next launch.
        System.exit(0);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // While the screen is hidden, the SDK binding is released and the camera paused; onResume
        // reverses both and may show the rating reminder.
        OcrManager.getInstance().getSdk().resetSdk();
        Log.i("MO", "on pause");
        cameraController.onActivityPause();
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.i("MO", "on resume");
        OcrManager.getInstance().getSdk().bindSdk(this, "MainActivity");

        cameraController.onActivityResume();

        ratingReminder.remindIfNeeded(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("MO", "on stop");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches the activity, so none is passed on.
        return true;
    }

}
