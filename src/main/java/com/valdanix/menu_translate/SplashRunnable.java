package com.valdanix.menu_translate;

/**
 * Posted task that moves the splash screen on to its launch count.
 */
class SplashRunnable implements Runnable {
    final SplashActivity activity;

    SplashRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.countLaunchAndProceed();
    }


}
