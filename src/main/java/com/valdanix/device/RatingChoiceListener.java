/*
 * Dismisses the rating dialog after saving a reminder choice through the RatingReminder that
 * created it. Choices 0 and 2 save the same pair, 0 and Integer.MAX_VALUE, and 0 also opens the
 * rating page; choice 1 saves the reminder's current launchCount with REMIND_LATER_DELTA. Any
 * other which value only dismisses.
 */
package com.valdanix.device;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Handles the rating dialog's three choices, then closes it.
 */
class RatingChoiceListener implements DialogInterface.OnClickListener {
	/** Starts until the next reminder after "下次再说". */
	private static final int REMIND_LATER_DELTA = 5;

	final RatingReminder reminder;
	final Activity activity;

	RatingChoiceListener(RatingReminder reminder, Activity activity) {
		this.reminder = reminder;
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case 0:
				reminder.showRatingPage(activity);
				reminder.saveRemindCount(activity, 0, Integer.MAX_VALUE);
				break;
			case 1:
				reminder.saveRemindCount(activity, reminder.launchCount, REMIND_LATER_DELTA);
				break;
			case 2:
				reminder.saveRemindCount(activity, 0, Integer.MAX_VALUE);
				break;
		}
		dialog.dismiss();
	}
}
