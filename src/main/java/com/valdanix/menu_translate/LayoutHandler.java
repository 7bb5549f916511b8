/*
 * Handler bound to a MenuTranslateLayout owner; handleMessage takes no action on any message it
 * receives.
 */
package com.valdanix.menu_translate;

import android.os.Handler;
import android.os.Message;

class LayoutHandler extends Handler {

    final MenuTranslateLayout owner;

    LayoutHandler(MenuTranslateLayout owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {

    }
}
