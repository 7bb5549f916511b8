/*
 * Runs on the Timer thread and only posts an empty Message, so the stillness check itself runs on
 * the handler's thread.
 */
package com.valdanix.device;

import android.os.Handler;
import android.os.Message;

import java.util.TimerTask;

class SampleTimerTask extends TimerTask {

    SampleTimerTask(MotionDetector detector, Handler handler) {
	this.detector = detector;
	this.handler = handler;
    }

    @Override
    public void run() {
	Message m = new Message();
	handler.sendMessage(m);
    }
    
	final MotionDetector detector;
	private final Handler handler;
}
