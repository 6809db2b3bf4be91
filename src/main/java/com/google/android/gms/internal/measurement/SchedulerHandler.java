package com.google.android.gms.internal.measurement;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.dialog.MessageTracker;
import app.dialog.TaskScheduler;

/**
 * TaskScheduler's main-thread handler. arg1 carries the message type, what the target id and
 * arg2 the stream id or timer serial; the tracker routes each message to its TaskHandle.
 */
public final class SchedulerHandler extends Handler {
    public SchedulerHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageTracker timer = TaskScheduler.getInstance().timer;
        if (timer != null) {
            timer.dispatchMessage(this, msg.arg1, msg.what, msg.arg2, msg);
        }
    }
}
