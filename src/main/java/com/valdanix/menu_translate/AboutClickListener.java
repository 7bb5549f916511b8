/*
 * Click handler for the MoreActivity screen that starts AboutActivity with an explicit intent
 * carrying no extras, using the held activity as context.
 */
package com.valdanix.menu_translate;

import android.content.Intent;
import android.view.View;

class AboutClickListener implements View.OnClickListener {
    final MoreActivity activity;

    AboutClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, AboutActivity.class);
        activity.startActivity(intent);

    }
}
