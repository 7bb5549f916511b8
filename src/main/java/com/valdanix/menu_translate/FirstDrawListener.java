/*
 * Pre-draw hook that calls checkUiReady only the first time the main layout is about to draw;
 * returning true lets every draw go ahead.
 */
package com.valdanix.menu_translate;

import android.view.ViewTreeObserver;

class FirstDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final MainActivity activity;
    boolean drawn = false;

    FirstDrawListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        if (!drawn) {
            drawn = true;
            activity.checkUiReady();
        }
        return true;
    }
}
