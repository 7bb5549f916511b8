/*
 * Opens the More screen with startActivityForResult and request code 2, so a result that
 * MoreActivity sets comes back to the main activity.
 */
package com.valdanix.menu_translate;

import android.content.Intent;
import android.view.View;

class OpenMoreListener implements View.OnClickListener {
    final MainActivity activity;

    OpenMoreListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this.activity, MoreActivity.class);
        activity.startActivityForResult(intent, 2);
    }
}
