package report;

import com.google.android.gms.internal.measurement.StorageUtils;

import java.io.File;

import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.module.DateFormatter;
import log.LogManager;

/**
 * One report of the order store for IdleHandler: writes the number of waiting orders and of
 * today's order files to the log and flushes the log, then ends.
 */
public final class ReportTask implements TaskHandle {
    public int taskId;
    public int parentId;

    @Override
    public String getName() {
        return "ReportTask";
    }

    @Override
    public int getToken() {
        return taskId;
    }

    @Override
    public void start(int taskId, int parentId, Object obj) {
        this.taskId = taskId;
        this.parentId = parentId;
        String[] pending = new File(StorageUtils.getStoragePath("evsavex/Cache/pendingOrder")).list();
        String[] today = new File(DateFormatter.getOutputDirectory()).list();
        LogManager.write("report: pending " + (pending == null ? 0 : pending.length)
                + ", today " + (today == null ? 0 : today.length));
        LogManager.getInstance().flushBuffer();
        TaskScheduler.getInstance().remove(taskId);
    }

    @Override
    public boolean handleEvent(Object obj, int what, int arg, int target) {
        return false;
    }

    @Override
    public void onAbort(int timerId) {
    }

    @Override
    public void onReply(int childId, Object obj) {
    }

    @Override
    public boolean finish(int reason) {
        if (reason > 0) {
            TaskScheduler.getInstance().complete(taskId, parentId, null);
        }
        taskId = 0;
        return true;
    }
}
