/*
 * Creates its handler on the main looper, whatever thread constructs it. For a result, only
 * data[0] reaches finish; for progress, the whole array goes to onProgressUpdate. Other message
 * codes are ignored.
 */
package com.welvaren.xutils.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Delivers results (message 1) and progress (message 2) on the main thread.
 */
class MessageHandler extends Handler {

    MessageHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        TaskResult result = (TaskResult) msg.obj;
        if (msg.what == 1) {
            result.task.finish(result.data[0]);
        } else if (msg.what == 2) {
            result.task.onProgressUpdate(result.data);
        }
    }
}
