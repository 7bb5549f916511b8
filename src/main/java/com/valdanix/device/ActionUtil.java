/*
 * Static helpers that the app's screens call to empty its cache folders and to open its store
 * page, reporting each outcome with a short toast.
 */
package com.valdanix.device;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import java.io.File;

public class ActionUtil {
	/**
	 * Deletes everything in the app's cache folders, then tells the user.
	 */
	public static void clearCache(Activity activity) {
		// Only the contents go; the cache folders themselves remain. The external folder may be
		// null, which deleteContents skips.
		deleteContents(activity.getCacheDir());
		deleteContents(activity.getExternalCacheDir());
		Toast.makeText(activity, "缓存已清除", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Files are listed and deleted bottom-up, because File.delete fails on a folder that still has
	 * entries. A null or plain file gives null from listFiles, which ends the recursion. Failed
	 * deletes are ignored.
	 */
	private static void deleteContents(File dir) {
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			deleteContents(f);
			f.delete();
		}
	}

	/**
	 * Opens this app's page in the market; a toast where no market app can open it.
	 */
	public static void openRatingPage(Activity activity) {
		// The market scheme is resolved by whichever installed store app handles it.
		Intent intent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://details?id=" + activity.getPackageName()));
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(activity, "没有找到应用市场", Toast.LENGTH_SHORT).show();
		}
	}
}
