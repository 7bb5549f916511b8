/*
 * Background step that deploys the UI files when needed. It then posts an empty message to the
 * activity's uiHandler, so loadUi runs back on the main thread.
 */
package com.valdanix.menu_translate;

import android.os.Message;
import android.util.Log;

class NotifyUiRunnable implements Runnable {
    final MainActivity activity;

    NotifyUiRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        OcrManager.getInstance().deployUiIfNeeded(activity);
        Log.e("MO", "notify main to load ui");
        Message msg = new Message();
        activity.uiHandler.sendMessage(msg);
    }
}
