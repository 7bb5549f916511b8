/*
 * Start screen. It loads the distribution channel and the SDK, shows the channel's splash image,
 * and then runs SplashRunnable after 800 ms. openIntro and openMain are its two exits. Any result
 * coming back from the intro opens the main screen, and the splash finishes so back does not
 * return to it.
 */
package com.valdanix.menu_translate;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.valdanix.device.LaunchCounter;
import com.valdanix.device.StreamUtils;
import com.valdanix.menu_translate.ui.IntroPagesActivity;

import java.io.IOException;
import java.io.InputStream;

public class SplashActivity extends Activity {

    private ImageView logoView;

    /**
     * Reads splash.png from the current channel's asset folder, falling back to the default
     * channel's folder when that asset cannot be opened.
     */
    private void loadSplashImage() {
        AssetManager am = getAssets();
        InputStream is = null;
        String path = String.format("channels/%s/splash.png", OcrManager.getInstance().getChannel());
        try {
            // If the fallback also fails, the catch swallows the error and the image view stays
            // empty; the finally block closes whichever stream was opened.
            try {
                try {
                    is = am.open(path);
                } catch (IOException e1) {
                    // fall back to the default channel's splash image
                    is = am.open(String.format("channels/%s/splash.png", OcrManager.getInstance().getDefaultChannel()));
                }
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // RGB_565 uses two bytes per pixel instead of four, halving the bitmap's memory.
                // On older Android versions, purgeable and input-shareable let the system reclaim
                // the decoded pixels.
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                opts.inPurgeable = true;
                opts.inInputShareable = true;
                opts.inJustDecodeBounds = false;
                // 获取Bitmap资源
                Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
                logoView.setImageBitmap(bitmap);
            } catch (IOException e) {
            }
        } finally {
            StreamUtils.closeQuietly(is);
        }
    }

    /**
     * Records this launch with LaunchCounter, whose count PageFinishedClient checks to detect the
     * first launch, and hands the outcome to SplashResultListener.
     */
    protected void countLaunchAndProceed() {
        LaunchCounter.countLaunchAndNotify(this, new SplashResultListener(this));
    }

    protected void openIntro() {
        Intent intent = new Intent(this, IntroPagesActivity.class);
        // Started for a result so that, however the intro closes, control returns to
        // onActivityResult and the main screen opens.
        startActivityForResult(intent, 0);
    }

    protected void openMain() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        // Finishing keeps the splash screen out of the back stack.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Every request and result code, including a cancelled intro, continues to the main
        // screen.
        openMain();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        logoView = findViewById(R.id.splashImage);

        // The channel must be loaded before loadSplashImage reads getChannel, and the SDK
        // initialised before getDeviceId.
        OcrManager.getInstance().loadChannel(this);
        OcrManager.getInstance().initSdk(this);

        // 打印出设备id
        Log.d("Splash",
                String.format("dev Id %s", //
                        OcrManager.getInstance().getSdk().getDeviceId(this)));

        loadSplashImage();
        // A Handler created here on the main thread delays SplashRunnable by 800 ms, keeping the
        // splash visible for about that long.
        new Handler().postDelayed(new SplashRunnable(this), 800);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The SDK binding follows visibility, as on every screen here: it is released on pause and
        // bound again on resume with this screen's tag.
        OcrManager.getInstance().getSdk().resetSdk();
    }

    @Override
    protected void onResume() {
        super.onResume();
        OcrManager.getInstance().getSdk().bindSdk(this, "SplashActivity");
    }
}
