/*
 * Thin wrapper that forwards each call straight to static methods of b_2 with its arguments
 * unchanged; startSdk makes two calls in a fixed order, the second with 0 and 0L.
 */
package com.valdanix.menu_translate;

import android.app.Activity;
import android.content.Context;

import com.a.a.a.b_2;

public class SdkWrapper {
    public String getDeviceId(Context context) {
        return b_2.a(context);
    }

    public void resetSdk() {
        b_2.a();
    }

    public void bindSdk(Activity activity, String pageName) {
        b_2.a(activity, pageName);
    }

    public void startSdk(Context context, String appId, String appKey, String channel) {
        b_2.a(context, appId, appKey, channel);
        b_2.a(0, 0L);
    }
}
