/*
 * On click, starts IntroPagesActivity from the held MoreActivity through an explicit intent with
 * no extras; the clicked view plays no part.
 */
package com.valdanix.menu_translate;

import android.content.Intent;
import android.view.View;

import com.valdanix.menu_translate.ui.IntroPagesActivity;

class IntroClickListener implements View.OnClickListener {

    final MoreActivity activity;

    IntroClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, IntroPagesActivity.class);
        activity.startActivity(intent);
    }
}
