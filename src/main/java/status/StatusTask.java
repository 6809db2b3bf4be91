package status;

import com.google.android.gms.internal.measurement.StorageUtils;

import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.idle.IdleHandler;
import log.LogManager;

/**
 * Status report of the order loop, run while the status-report setting is on: once a minute it
 * writes the business state and the network and SMS flags to the log. mode 0 reports every
 * minute, another mode only when the state changed; enabled is set once a report was written and
 * flags holds the last reported state.
 */
public final class StatusTask implements TaskHandle {
    public int mode;
    public int flags;
    public boolean enabled;
    public int taskId;
    public int parentId;
    public int timerId;

    @Override
    public String getName() {
        return "StatusTask";
    }

    @Override
    public int getToken() {
        return taskId;
    }

    @Override
    public void start(int taskId, int parentId, Object obj) {
        this.taskId = taskId;
        this.parentId = parentId;
        timerId = TaskScheduler.getInstance().sendDelayed(60000L, timerId, taskId);
    }

    @Override
    public void onAbort(int timerId) {
        if (this.timerId != timerId) {
            return;
        }
        this.timerId = 0;
        IdleHandler idle = IdleHandler.instance;
        int state = idle != null ? idle.businessState : -1;
        // business state in the low byte, then network and SMS flags
        int now = (state & 0xff) | (StorageUtils.networkReady ? 0x100 : 0) | (StorageUtils.smsReady ? 0x200 : 0);
        if (mode == 0 || !enabled || now != flags) {
            LogManager.write("status: business " + state + ", net " + StorageUtils.networkReady + ", sms " + StorageUtils.smsReady);
            flags = now;
            enabled = true;
        }
        this.timerId = TaskScheduler.getInstance().sendDelayed(60000L, this.timerId, taskId);
    }

    @Override
    public boolean handleEvent(Object obj, int what, int arg, int target) {
        return false;
    }

    @Override
    public void onReply(int childId, Object obj) {
    }

    @Override
    public boolean finish(int reason) {
        TaskScheduler.getInstance().resetTask(timerId);
        timerId = 0;
        if (reason > 0) {
            TaskScheduler.getInstance().complete(taskId, parentId, null);
        }
        taskId = 0;
        return true;
    }
}
