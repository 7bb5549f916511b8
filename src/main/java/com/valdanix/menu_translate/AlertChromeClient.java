/*
 * Catches JavaScript alert() calls from the main page's WebView and writes each message to the
 * error log under the tag "MOalert".
 */
package com.valdanix.menu_translate;

import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AlertChromeClient extends WebChromeClient {
    final MainActivity activity;

    AlertChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             JsResult result) {
        Log.e("MOalert", message);
        // Returning false leaves the WebView to handle the alert in its default way.
        return false;
    }
}
