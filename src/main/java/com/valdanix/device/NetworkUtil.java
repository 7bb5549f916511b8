/*
 * Checks connectivity through ConnectivityManager's active network.
 */
package com.valdanix.device;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
	/**
	 * True when the active network is connected. Needs ACCESS_NETWORK_STATE.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// With no active network, getActiveNetworkInfo answers null, which counts as offline.
		return info != null && info.isConnected();
	}

	public static boolean isOnline(Activity activity) {
		return isNetworkAvailable(activity);
	}
}
