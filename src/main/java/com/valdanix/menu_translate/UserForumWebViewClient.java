/*
 * Keeps link navigation inside the forum WebView: each requested URL is loaded into the same view,
 * and returning true stops the system from handling it.
 */
package com.valdanix.menu_translate;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class UserForumWebViewClient extends WebViewClient {
    final UserForumActivity activity;

    UserForumWebViewClient(UserForumActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
