/*
 * Click handler for the title bar's back button; it finishes the activity it was built with.
 */
package com.valdanix.menu_translate;

import android.view.View;

class BackButtonListener implements View.OnClickListener {
    final BaseTitledActivity activity;

    BackButtonListener(BaseTitledActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
