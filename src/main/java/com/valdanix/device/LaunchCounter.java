/*
 * Counts app launches in SharedPreferences at most once per process, guarded by a static flag, and
 * can pass the count to a LaunchCountListener.
 */
package com.valdanix.device;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class LaunchCounter {
	public static int getLaunchTimes() {
		return launchTimes;
	}

	public static void countLaunch(Activity activity) {
		if (launchCounted) {
			return;
		}
		launchCounted = true;
		SharedPreferences pref = getPreferences(activity);
		// The stored value is this launch's number and defaults to 1 when absent; n+1 is saved for
		// the next launch, so the third launch reads 3 and writes 4.
		launchTimes = pref.getInt("time", 1);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("time", launchTimes + 1);
		editor.commit();
	
	}

	public static void countLaunchAndNotify(Activity activity,
			LaunchCountListener listener) {
		countLaunch(activity);
		if (null != listener) {
			listener.onLaunchCountChanged(launchTimes);
		}
	}

	private static final SharedPreferences getPreferences(Activity activity) {
		return activity.getSharedPreferences("launchTimes",
				Context.MODE_PRIVATE);
	}
	private static int launchTimes = 0;
	private static boolean launchCounted = false;
}
