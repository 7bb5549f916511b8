/*
 * Nothing here sends, fails or blocks: calls only set static fields and log them, and the id comes
 * from Settings.Secure.ANDROID_ID.
 */
package com.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;

/**
 * STAND-IN for the analytics SDK that SdkWrapper calls, which no registry serves. It keeps and
 * logs what it is told under the tag "sdk" and sends nothing.
 */
public class b_2 {
    private static String appId;
    private static String channel;
    private static String page;

    /** Starts the SDK with the app's id, key and channel. */
    public static void a(Context context, String id, String key, String channelName) {
        appId = id;
        channel = channelName;
        Log.i("sdk", String.format("start app %s channel %s", appId, channel));
    }

    /** Sets the reporting policy and interval. */
    public static void a(int policy, long interval) {
        Log.i("sdk", String.format("policy %d interval %d", policy, interval));
    }

    /** The device's id. */
    public static String a(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Opens a page session. */
    public static void a(Activity activity, String name) {
        page = name;
        Log.i("sdk", "open " + page);
    }

    /** Closes the open page session. */
    public static void a() {
        Log.i("sdk", "close " + page);
        page = null;
    }
}
