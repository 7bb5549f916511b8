/*
 * Timer task that reads OCR progress on the timer's thread. It forwards only values strictly
 * between 0 and 100, so idle and finished states post nothing; postProgress carries each value to
 * the bridge's handler.
 */
package com.valdanix.menu_translate;

import java.util.TimerTask;

class ProgressPollTask extends TimerTask {
    final WebBridge bridge;

    ProgressPollTask(WebBridge bridge) {
        super();
        this.bridge = bridge;
    }

    @Override
    public void run() {
        int percentage = bridge.activity.getOcrProgress();
        if (percentage > 0 && percentage < 100) {
            bridge.postProgress(percentage);
        }
    }
}
