/*
 * One-time background OCR setup that runs prepare, device info and native directory setup in that
 * order. It then sets MainActivity.ready, which setCaptureState checks before it allows a capture.
 */
package com.valdanix.menu_translate;

import android.util.Log;

class InitRunnable implements Runnable {
    final MainActivity activity;

    InitRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Log.e("MO", "checkLangDataHealth");
        OcrManager.getInstance().prepare(activity);
        Log.e("MO", "buildDeviceInfo");
        OcrManager.getInstance().initInfo(activity);
        Log.e("MO", "app.init");
        OcrManager.getInstance().initNativeDir();
        MainActivity.ready = true;
    }
}
