/*
 * Replays WebBridge's queued messages as JavaScript calls on the thread that created the handler.
 * The codes are: 1 parsing started; 2 progress in arg1; 3 a result, with arg1 as the cancelled
 * flag and obj as the text; 4 show the current history item; 5 a history count in arg1. Any other
 * code is ignored.
 */
package com.valdanix.menu_translate;

import android.os.Handler;
import android.os.Message;

class BridgeHandler extends Handler {
    final WebBridge bridge;

    BridgeHandler(WebBridge bridge) {
        super();
        this.bridge = bridge;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                bridge.sendOcrParsing();
                break;
            case 2:
                bridge.reportOcrProgress(msg.arg1);
                break;
            case 3:
                bridge.sendResult(msg.arg1 != 0, (String) msg.obj);
                break;
            case 4:
                bridge.showCurrentHistoryItem();
                break;
            case 5:
                bridge.sendHistoryCount(msg.arg1);
                break;
        }

        super.handleMessage(msg);
    }
}
