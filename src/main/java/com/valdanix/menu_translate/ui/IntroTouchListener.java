/*
 * Closes the intro activity when a touch is released while the pager shows its last page, index 3.
 */
package com.valdanix.menu_translate.ui;

import android.view.MotionEvent;
import android.view.View;

class IntroTouchListener implements View.OnTouchListener {
	final IntroPagesActivity activity;
	IntroTouchListener(IntroPagesActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
            if (activity.pager.getCurrentItem() == 3) {
            	activity.finish();
            }
        }
		// Returning false leaves the event unconsumed, so the pager still gets its swipes.
		return false;
	}
}
