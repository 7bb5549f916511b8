/*
 * Turns each timer message into a MotionDetector.checkStillness call on the handler's thread.
 */
package com.valdanix.device;

import android.os.Handler;
import android.os.Message;

class StillCheckHandler extends Handler {

	StillCheckHandler(MotionDetector detector) {
		this.detector = detector;
	}

	@Override
	public void handleMessage(Message message) {
		detector.checkStillness();
	}

	final MotionDetector detector;
}
