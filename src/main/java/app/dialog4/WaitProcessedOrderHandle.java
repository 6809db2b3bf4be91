/*
 * Shows a pending-order waiting dialog and can run a per-second countdown alongside it, then
 * reports the dialog result to the scheduler. start shows the dialog and, when remaining is
 * positive, arms a 2000 ms timer. onAbort is matched against the two timer ids: the first timer
 * starts the 1000 ms ticks, and each tick decrements remaining and reports it to the attached
 * TaskCallback. A dialog reply through onReply, or the countdown reaching zero, removes the task.
 * finish cancels both timers, notifies any listener and, when err > 0, completes with state.
 */
package app.dialog4;

import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.print.data.BaseInfo;
import app.prefs.StringResources;
import widgetutil.TaskCallback;
import com.evsavex.base.BaseApplication;
import com.evsavex.gcdialog.dialog.task.activity.WaitingProcessedActivityDialog;
import com.google.android.gms.internal.measurement.StorageUtils;
import dialog.PendingTipsDialog;
import log.LogManager;

public final class WaitProcessedOrderHandle implements TaskHandle {

    public int taskId, requestCode;
    /**
     * dialogId is compared with the request code in onReply; a timer id of 0 means that timer is
     * not pending, which handleEvent and onAbort rely on.
     */
    public int dialogId, timeoutTimerId, tickTimerId;
    public int state; // dialog result; 3 when the countdown runs out
    /**
     * Seconds left on the countdown; it must be positive before start for any timer to be armed.
     */
    public int remaining;
    public String[] dialogOptions;
    public String[] dialogExtras;
    public TaskCallback callback;

    private static final String TAG = "WtPrsOdHandle";

    @Override
    public boolean handleEvent(Object value, int event, int intParam, int intParam2) {
        // event 5 attaches (or detaches, on null) a countdown listener
        if(event == 5){
            if(value != null){
                callback = (TaskCallback)value;
                if(remaining > 0){
                    callback.onTaskSuccess(0, remaining, null);
                    // The tick is started here only while the task runs and no timer is pending,
                    // so attaching a listener during the initial 2-second wait does not start a
                    // second tick chain.
                    if(taskId != 0 && timeoutTimerId == 0 && tickTimerId == 0){
                        tickTimerId = TaskScheduler.getInstance().sendDelayed(1000, tickTimerId, taskId);
                    }
                }
            }else{
                callback = null;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean finish(int err) {
        TaskScheduler.getInstance().resetTask(timeoutTimerId);
        timeoutTimerId = 0;
        LogManager.write("quit process:" + state);
        if(callback != null){
            // The listener is told through onTaskFail with zero arguments that the countdown is
            // over, then dropped so it is not called again.
            callback.onTaskFail(0, 0, null);
            callback = null;
        }
        // The result reaches the requester only when err is positive; otherwise the task ends
        // without a completion.
        if(err > 0){
            TaskScheduler.getInstance().complete(taskId, requestCode, state);
        }
        TaskScheduler.getInstance().resetTask(tickTimerId);
        tickTimerId = 0;
        dialogId = 0;
        taskId = 0;
        return true;
    }

    @Override
    public void onAbort(int typeFlag) {
        if(tickTimerId == typeFlag){
            tickTimerId = 0;
            // With remaining 3, the ticks report 2, 1 and 0; at 0 the state becomes 3 and the task
            // is removed instead of scheduling another tick.
            remaining --;
            if(callback != null) callback.onTaskSuccess(0, remaining, null);
            if(remaining > 0){
                tickTimerId = TaskScheduler.getInstance().sendDelayed(1000, tickTimerId, taskId);
            }else{
                dialogId = 0;
                state = 3;
                TaskScheduler.getInstance().remove(taskId);
            }
        }else if(timeoutTimerId == typeFlag){
            timeoutTimerId = 0;

            // The first timer only delays the countdown, so it ends about 2 seconds plus remaining
            // seconds after start.
            tickTimerId = TaskScheduler.getInstance().sendDelayed(1000, tickTimerId , taskId);
        }
    }

    @Override
    public void onReply(int requestCode, Object value) {
        // Replies for other request codes are ignored; a null value keeps the previous state.
        if(dialogId == requestCode){
            dialogId = 0;
            if(value != null){
                state = ((Integer)value).intValue();
            }
            TaskScheduler.getInstance().remove(taskId);
        }

    }

    @Override
    public void start(int token, int requestCode, Object oaram) {
        this.taskId = token;
        this.requestCode = requestCode;
        LogManager.write("Wait process");

        int dialogID;
        BaseInfo info = new BaseInfo();
        info.text = BaseApplication.getContext().getResources().getString(StringResources.tips_new_order);
        info.info = BaseApplication.getContext().getResources().getString(StringResources.dialog_pending_message);
        info.wordSize = BaseApplication.getSettingItemsController().theme.themeColor;
        info.lines = dialogOptions;
        info.tags = dialogExtras;
        info.inverse = BaseApplication.getSettingItemsController().settings.useXmlLayout();
        // The line flag is true only when maxRetry is exactly 1.
        info.line = BaseApplication.getSettingItemsController().settings.maxRetry == 1;
        int taskId = this.taskId;
        // With the banned setting the activity dialog is used directly; otherwise the overlay is
        // tried first and the activity dialog is the fallback when the overlay returns an id of 0
        // or less.
        if (BaseApplication.getSettingItemsController().settings.banned) {
            dialogID = StorageUtils.startActivityDialog(WaitingProcessedActivityDialog.class, info, taskId);
        } else {
            PendingTipsDialog waitPrinterDialog = new PendingTipsDialog(TaskScheduler.getInstance().context);
            waitPrinterDialog.result = 4;
            dialogID = StorageUtils.showOverlayDialog(waitPrinterDialog, info, taskId, false);
            if(dialogID <= 0)
                dialogID = StorageUtils.startActivityDialog(WaitingProcessedActivityDialog.class, info, taskId);
        }
        this.dialogId = dialogID;

        if(remaining > 0){
            timeoutTimerId = TaskScheduler.getInstance().sendDelayed(2000L, timeoutTimerId, this.taskId);
        }
    }

    @Override
    public int getToken() {
        return taskId;
    }

    @Override
    public String getName() {
        return TAG;
    }
}
