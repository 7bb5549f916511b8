/*
 * Opens UserForumActivity from MoreActivity with the "action" extra set to the name of
 * ForumAction.user_forum, the same key FeedbackClickListener fills with feedback.
 */
package com.valdanix.menu_translate;

import android.content.Intent;
import android.view.View;

class ForumClickListener implements View.OnClickListener {

    final MoreActivity activity;

    ForumClickListener(MoreActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("action", ForumAction.user_forum.name());
        intent.setClass(activity, UserForumActivity.class);
        activity.startActivity(intent);
    }
}
