/*
 * Launches an input-dialog activity with a length, type, initial text and the theme's title color,
 * then waits for the reply carrying the id the launch returned. start must run first, since it
 * records the token and the pending id. onReply stores the matching reply string and asks the
 * scheduler to remove the token. finish notifies the weakly held listener set by handleEvent event
 * 5, forwards the result only for a positive argument, and resets the token.
 */
package app.dialog;

import android.content.Intent;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.dialog.task.GcInputDialog;

import java.lang.ref.WeakReference;

import widgetutil.TaskCallback;

public final class DialogTask implements TaskHandle {
    public int token;
    public int extraArg;
    public int dataType;
    public int dataLength;
    public Object callback;
    public Object data;
    public Object result;
    public int pendingId;

    @Override
    public void onReply(int id, Object payload) {
        // A reply whose id doesn't match the launch is ignored. Clearing pendingId means a second
        // reply with the same nonzero id is ignored too. A null payload keeps any earlier result.
        if (this.pendingId == id) {
            this.pendingId = 0;
            if (payload != null) {
                // A payload that is not a String throws ClassCastException here.
                this.result = (String) payload;
            }
            TaskScheduler.getInstance().remove(this.token);
        }
    }

    @Override
    public String getName() {
        return "IpDgHandle";
    }

    @Override
    public int getToken() {
        return this.token;
    }

    @Override
    public void start(int i, int i2, Object obj) {
        this.token = i;
        this.extraArg = i2;
        Intent intent = new Intent();
        // Android requires FLAG_ACTIVITY_NEW_TASK when the launching context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("len", this.dataLength);
        intent.putExtra("type", this.dataType);
        intent.putExtra("data", (String) this.data);
        intent.putExtra("titleColor", BaseApplication.getSettingItemsController().theme.themeColor);
        // onReply compares incoming ids against this returned id.
        this.pendingId = TaskScheduler.getInstance().startActivityWithId(this.token, intent, GcInputDialog.class);
    }

    @Override
    public void onAbort(int i) {
    }

    @Override
    public boolean finish(int i) {
        // The listener was stored weakly by handleEvent and may already be collected, in which
        // case no notice is sent.
        WeakReference callback = (WeakReference) this.callback;
        if (callback != null) {
            TaskCallback taskCallback = (TaskCallback) callback.get();
            if (taskCallback != null) {
                taskCallback.onTaskSuccess(0, 0, null);
            }
            this.callback = null;
        }
        this.pendingId = 0;
        // MessageTracker.clearAll calls finish(0), so teardown reaches this point without
        // forwarding any result.
        if (i > 0) {
            TaskScheduler.getInstance().complete(this.token, this.extraArg, (String) this.result);
        }
        this.token = 0;
        return true;
    }

    @Override
    public boolean handleEvent(Object callback, int what, int arg1, int arg2) {
        switch (what) {
            case 5:
                if (callback != null) {
                    // The weak reference keeps this task from holding the listener alive. A null
                    // argument drops any earlier listener.
                    this.callback = new WeakReference<>((TaskCallback) callback);
                } else {
                    this.callback = null;
                }
                return true;
            default:
                return false;
        }
    }
}
