/*
 * On the very first launch, asks the activity to show help when the main page first finishes
 * loading. The firstPage flag stops later page loads seen by this client from showing it again. On
 * later launches it does nothing.
 */
package com.valdanix.menu_translate;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valdanix.device.LaunchCounter;

class PageFinishedClient extends WebViewClient {
    final MainActivity activity;
    boolean firstPage = true;

    PageFinishedClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (LaunchCounter.getLaunchTimes() == 1) {
            if (firstPage) {
                activity.showHelp();
                firstPage = false;
            }
        }
    }
}
