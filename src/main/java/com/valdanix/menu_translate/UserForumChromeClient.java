package com.valdanix.menu_translate;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

/**
 * Hands the page's file-chooser callback to the activity, which opens the picker. All other
 * WebChromeClient behaviour stays at its defaults.
 */
class UserForumChromeClient extends WebChromeClient {
    final UserForumActivity activity;

    UserForumChromeClient(UserForumActivity activity) {
        this.activity = activity;
    }

    public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        activity.openFileChooser(uploadFile);
    }
}
