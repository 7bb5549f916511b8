/*
 * Holds one static density value that init must set before dpToPx gives real pixels.
 */
package com.valdanix.device;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Converts dp to pixels with the density of the display that init last read.
 */
public class DisplayUtil {
	/**
	 * Until init runs, pixels equal dp.
	 */
	private static float density = 1.0f;

	public static void init(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		density = metrics.density;
	}

	public static int dpToPx(float dp) {
		// Adding 0.5 before the cast rounds positive values to nearest: 15 dp at density 1.5 gives
		// 22.5 + 0.5 = 23 px.
		return (int) (dp * density + 0.5f);
	}
}
