/*
 * Shows the print progress dialog and turns status messages into calls on a registered
 * TaskCallback. start opens an activity dialog, or an overlay dialog that falls back to the
 * activity when its id is not positive, and arms a 20000 timer. When that timer fires, waitingUser
 * is set, which allows the exit prompt. handleEvent accepts the callback (type 5), exit requests
 * (type 6) and status messages (type 521). The static instance is cleared in finish, which reports
 * finished as the result.
 */
package app.print;

import app.data.holder.TaskData;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.res.Strings;
import app.task5.TaskHandler;
import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.dialog.task.activity.PrintStatusActivityDialog;
import com.google.android.gms.internal.measurement.StorageUtils;
import dialog.PrintLoadingDialog;
import widgetutil.TaskCallback;

public final class PrintStatusTask implements TaskHandle {
    /**
     * Set by getInstance and reset to null in finish, so a new status task can be created only
     * after the previous one has finished.
     */
    public static PrintStatusTask instance;
    public TaskCallback listener;
    public int taskId;
    public int sessionId;
    public int dialogId;
    public int tipId;
    public int timerId;
    public int retryId;
    public boolean finished;
    public boolean waitingUser;
    public boolean stopped;

    public PrintStatusTask() {
        this.dialogId = 0;
        this.tipId = 0;
        this.finished = false;
        this.waitingUser = false;
        this.stopped = false;
    }

    // returns null while an instance already exists
    public static PrintStatusTask getInstance() {
        if (instance == null) {
            synchronized (PrintStatusTask.class) {
                if (instance == null) {
                    instance = new PrintStatusTask();
                    return instance;
                }
            }
        }
        return null;
    }

    @Override
    public void onReply(int msgId, Object reply) {
        // The dialog closed: the listener is dropped and the task removed without setting
        // finished.
        if (this.dialogId == msgId) {
            this.dialogId = 0;
            this.listener = null;
            TaskScheduler.getInstance().remove(this.taskId);
        } else if (this.tipId == msgId) {
            this.tipId = 0;
            // A null reply counts as 4; only 5 confirms the exit and marks the task finished.
            int decision = reply != null ? (int) reply : 4;
            if (decision == 5) {
                this.finished = true;
                TaskScheduler.getInstance().remove(this.taskId);
            }
        }
    }

    @Override
    public String getName() {
        return "PntStDgHandle";
    }

    @Override
    public int getToken() {
        return this.taskId;
    }

    @Override
    public void start(int taskId, int msgId, Object extra) {
        this.taskId = taskId;
        this.sessionId = msgId;
        this.stopped = false;
        // The banned setting always uses the activity dialog.
        if (BaseApplication.getSettingItemsController().settings.banned) {
            this.dialogId = StorageUtils.startActivityDialog(PrintStatusActivityDialog.class, null, this.taskId);
        } else {
            PrintLoadingDialog dialog = new PrintLoadingDialog(TaskScheduler.getInstance().context);
            dialog.warned = false;
            this.dialogId = StorageUtils.showOverlayDialog(dialog, null, this.taskId, true);
            if (this.dialogId <= 0) {
                this.dialogId = StorageUtils.startActivityDialog(PrintStatusActivityDialog.class, null, this.taskId);
            }
        }
        // Until this fires, waitingUser stays false and no exit prompt is offered.
        this.timerId = TaskScheduler.getInstance().sendDelayed(20000L, this.timerId, this.taskId);
    }

    @Override
    public void onAbort(int msgId) {
        if (this.timerId == msgId) {
            this.timerId = 0;
            this.waitingUser = true;
        } else if (this.retryId == msgId) {
            this.retryId = 0;
            this.finished = true;
            TaskScheduler.getInstance().remove(this.taskId);
        }
    }

    @Override
    public boolean finish(int cause) {
        // A listener still registered at this point receives onTaskFail before it is dropped.
        TaskScheduler.getInstance().resetTask(this.retryId);
        this.retryId = 0;
        TaskScheduler.getInstance().resetTask(this.timerId);
        this.timerId = 0;
        this.stopped = true;
        if (this.listener != null) {
            this.listener.onTaskFail(0, 0, null);
            this.listener = null;
        }
        TaskScheduler.getInstance().remove(this.tipId);
        this.tipId = 0;
        instance = null;
        if (cause > 0) {
            TaskScheduler.getInstance().complete(this.taskId, this.sessionId, this.finished);
        }
        this.taskId = 0;
        this.dialogId = 0;
        return true;
    }

    @Override
    public boolean handleEvent(Object data, int type, int errorCode, int msgId) {
        if (type == 5) {
            // Null data means the callback detached. Unless finish already ran, finished is set
            // and the task is removed 5000 later through retryId.
            if (data != null) {
                this.listener = (TaskCallback) data;
            } else {
                this.listener = null;
                if (!this.stopped) {
                    this.finished = true;
                    this.retryId = TaskScheduler.getInstance().sendDelayed(5000L, this.retryId, this.taskId);
                }
            }
        } else if (type == 6) {
            // Prompts only for msgId 1 after a status timer has expired, and never while a prompt
            // is already open.
            if (this.waitingUser && (msgId == 1) && (this.tipId == 0)) {
                this.tipId = TaskScheduler.getInstance().createChildTask(this.tipId, TaskHandler.buildPrompt(Strings.tips_title, Strings.dialog_tips_is_exit, Strings.dialog_status_confirm, Strings.dialog_status_cancel, null), this.taskId);
            }
        } else if (type == 521) {
            if (data != null) {
                TaskData message = (TaskData) data;
                int status = message.status;
                int result = message.count;
                // Any status message cancels the pending timer.
                TaskScheduler.getInstance().resetTask(this.timerId);
                this.timerId = 0;
                // Status 2 gives target 2, and status 3 gives target 3 with a new 30000 timer
                // unless the task is already waiting. Any other status gives -1, which is not
                // forwarded. The message count goes to the listener as the result.
                int target = 2;
                if (status != 2) {
                    if (status == 3) {
                        target = 3;
                        if (!this.waitingUser) {
                            this.timerId = TaskScheduler.getInstance().sendDelayed(30000L, this.timerId, this.taskId);
                        }
                    } else {
                        target = -1;
                    }
                }
                if (target > 0 && this.listener != null) {
                    this.listener.onTaskSuccess(target, result, null);
                }
            }
        } else {
            return false;
        }
        return true;
    }
}
