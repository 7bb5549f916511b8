/*
 * On click, passes the owning MoreActivity to ActionUtil.clearCache; the clicked view is ignored
 * and nothing else happens.
 */
package com.valdanix.menu_translate;

import android.view.View;

import com.valdanix.device.ActionUtil;

class ClearCacheClickListener implements View.OnClickListener {
    final MoreActivity activity;

    ClearCacheClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActionUtil.clearCache(activity);

    }
}
