/*
 * Main-thread receiver for NotifyUiRunnable; any message, whatever its content, makes the activity
 * run loadUi.
 */
package com.valdanix.menu_translate;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class UiLoadHandler extends Handler {
    final MainActivity activity;

    UiLoadHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        Log.e("MO", "loadUI by message");
        this.activity.loadUi();
    }
}
