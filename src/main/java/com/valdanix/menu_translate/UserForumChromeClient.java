package com.valdanix.menu_translate;

import android.webkit.WebChromeClient;

/**
 * Adds no overrides, so all WebChromeClient behaviour stays at its defaults.
 */
class UserForumChromeClient extends WebChromeClient {
    final UserForumActivity activity;

    UserForumChromeClient(UserForumActivity activity) {
        this.activity = activity;
    }
}
