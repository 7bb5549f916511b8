/*
 * Routes the splash screen by launch count: a count of exactly 1 opens the intro, and any other
 * value, including 0, opens the main screen.
 */
package com.valdanix.menu_translate;

import com.valdanix.device.LaunchCountListener;

class SplashResultListener implements LaunchCountListener {

    final SplashActivity activity;

    SplashResultListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLaunchCountChanged(int count) {
        if (count == 1) {
            activity.openIntro();
        } else {
            activity.openMain();
        }
    }


}
