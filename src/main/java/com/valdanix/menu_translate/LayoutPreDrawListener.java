/*
 * Runs MenuTranslateLayout.adjustLayout once, at the first pre-draw pass, using the owner's
 * laidOut flag as a one-shot latch, and returns true so drawing always proceeds.
 */
package com.valdanix.menu_translate;

import android.view.ViewTreeObserver;

class LayoutPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final MenuTranslateLayout owner;

    LayoutPreDrawListener(MenuTranslateLayout owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreDraw() {
        if (!owner.laidOut) {
            owner.laidOut = true;
            owner.adjustLayout();
        }
        return true;
    }


}
