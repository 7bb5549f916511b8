/*
 * Builds the activity's content as an AbsoluteLayout with a SurfaceView under a transparent
 * WebView, then sizes both once the content area has real dimensions. setupViews must run first:
 * it creates the views, installs the layout and registers a LayoutPreDrawListener, which calls
 * adjustLayout on the first pre-draw through the shared laidOut flag. Callers reach the two views
 * through the getters after setupViews.
 */
package com.valdanix.menu_translate;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;

import com.valdanix.device.DisplayUtil;

public class MenuTranslateLayout {

    private final Activity activity;

    private AbsoluteLayout layout;
    /**
     * Set to true by LayoutPreDrawListener just before it calls adjustLayout, so sizing happens
     * once per instance.
     */
    boolean laidOut = false;
    private SurfaceView surfaceView;
    private WebView webView;


    final Handler handler = new LayoutHandler(this);

    public MenuTranslateLayout(Activity activity) {
        this.activity = activity;
        DisplayUtil.init(activity);
    }


    /**
     * Runs at pre-draw, when android.R.id.content has been measured; before layout its width and
     * height would still be zero. The surface gets top + height so it reaches the bottom of the
     * content from the origin, e.g. top 50 and height 1000 give a 1050-pixel-tall surface, while
     * the web view covers width x height at (0,0).
     */
    void adjustLayout() {
        Window win = activity.getWindow();
        View baseView = win.findViewById(android.R.id.content);

        int top = baseView.getTop();
        int width = baseView.getWidth();
        int height = baseView.getHeight();

        Log.i("ml", String.format("Resolution %dx%d", width, height));

        AbsoluteLayout.LayoutParams surfaceParams = new AbsoluteLayout.LayoutParams(
                width, top + height, 0, 0);
        surfaceView.setLayoutParams(surfaceParams);

        Rect webViewRect = new Rect();
        webViewRect.left = 0;
        webViewRect.right = width;
        webViewRect.top = 0;
        webViewRect.bottom = height;
        AbsoluteLayout.LayoutParams webViewParams = new AbsoluteLayout.LayoutParams(
                webViewRect.width(), webViewRect.height(),
                webViewRect.left,
                webViewRect.top);
        webView.setLayoutParams(webViewParams);
    }

    /**
     * surfaceView is added before webView, so the web view stacks above it; a null listener is
     * simply not registered.
     */
    public void setupViews(ViewTreeObserver.OnPreDrawListener listener) {
        layout = new AbsoluteLayout(activity);

        surfaceView = new SurfaceView(activity);
        layout.addView(surfaceView);

        webView = new WebView(activity);
        // Fully transparent, so the surface below shows through any page without its own
        // background.
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        layout.addView(webView);

        activity.setContentView(layout);

        ViewTreeObserver vto = layout.getViewTreeObserver();
        vto.addOnPreDrawListener(new LayoutPreDrawListener(this));
        if (listener != null) {
            vto.addOnPreDrawListener(listener);
        }
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }

    public WebView getWebView() {
        return webView;
    }

}
