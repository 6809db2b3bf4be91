package monitor;

import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.task3.TaskManager;
import log.LogManager;

/**
 * Watches the task system while the app runs: once a minute, with debugging on (debug flag 8),
 * it writes the scheduler's tasks and the running background tasks to the log.
 */
public final class MonitorTask implements TaskHandle {
    public static volatile boolean debugEnabled;

    public int taskId;
    public int timerId;

    public static MonitorTask create() {
        return new MonitorTask();
    }

    @Override
    public String getName() {
        return "MonitorTask";
    }

    @Override
    public int getToken() {
        return taskId;
    }

    @Override
    public void start(int taskId, int parentId, Object obj) {
        this.taskId = taskId;
        timerId = TaskScheduler.getInstance().sendDelayed(60000L, timerId, taskId);
    }

    @Override
    public void onAbort(int timerId) {
        if (this.timerId == timerId) {
            this.timerId = 0;
            if (debugEnabled) {
                LogManager.write("monitor: " + TaskScheduler.getInstance().dump());
                LogManager.write("monitor: " + TaskManager.getInstance().getName2());
            }
            this.timerId = TaskScheduler.getInstance().sendDelayed(60000L, this.timerId, taskId);
        }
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
        taskId = 0;
        return true;
    }
}
