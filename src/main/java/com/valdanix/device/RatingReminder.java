/*
 * Counts launches in its own preferences. Once the count reaches a stored remind threshold while
 * the device is online, it shows a three-choice dialog whose choices go to RatingChoiceListener.
 * saveRemindCount lets that listener move the threshold, and showRatingPage opens the rating page.
 */
package com.valdanix.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

public class RatingReminder {

	int launchCount = 0;
	private boolean reminded;
	private final int reminderThreshold;

	public RatingReminder() {
		this(3);
	}

	public RatingReminder(int reminderThreshold) {
		this.reminderThreshold = reminderThreshold;
	}

	final void saveRemindCount(Activity context, int times, int delta) {
		SharedPreferences preferences = getPreferences(context);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("remindCount", times + delta);
		editor.commit();
	}

	private final SharedPreferences getPreferences(Activity activity) {
		return activity.getSharedPreferences("ratingReminder",
				Context.MODE_PRIVATE);
	}

	final void showRatingPage(Activity activity) {
		ActionUtil.openRatingPage(activity);
	}

	public void remindIfNeeded(final Activity activity) {
		// The reminded flag limits this to once per instance.
		if (reminded) {
			return;
		}
		reminded = true;
		SharedPreferences prefs = getPreferences(activity);
		launchCount = prefs.getInt("launchCount", 1);
		// Until saveRemindCount stores a value, the threshold is the constructor's (3 by default),
		// so the dialog first shows on the third launch, when launchCount reads 3.
		final int remindCount = prefs.getInt("remindCount", reminderThreshold);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt("launchCount", launchCount + 1);
		editor.commit();
		if (NetworkUtil.isOnline(activity) && (launchCount >= remindCount)) {
			new AlertDialog.Builder(activity)
					.setTitle("\u4eb2\uff01\u8bf7\u7ed9\u6211\u4eec\u4e00\u4e2a\u8bc4\u4ef7\u5427\u3002")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setSingleChoiceItems(
							new String[] { "\u597d\u7684", "\u4e0b\u6b21\u518d\u8bf4", "\u6b8b\u5fcd\u62d2\u7edd" }, 0,
							new RatingChoiceListener(this, activity)).show();
		}
	}
}
