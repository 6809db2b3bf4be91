package service;

import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.ixrozo.administrator.ordermealapp.service.GeneralService;
import com.ixrozo.administrator.ordermealapp.service.ScreenWakeService;

import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import log.LogManager;

/**
 * The background services of the main process as a scheduler task of IdleHandler. IdleHandler
 * gives it the service setting, the work mode and the poll interval; while enabled and polling
 * (work modes 2 and 3) it checks every interval seconds that the services run, starting them
 * again through ServiceStatusMonitor.
 */
public final class ServiceTask implements TaskHandle {
    public static volatile ServiceTask instance;

    public int taskId;
    public int parentId;
    public int timerId;
    /** The service setting (AppConfig.isServiceEnabled). */
    public boolean enabled;
    /** The work mode the settings were loaded with. */
    public int mode;
    /** Seconds between two checks. */
    public int interval;
    public boolean polling;

    public static ServiceTask getInstance() {
        if (instance == null) {
            synchronized (ServiceTask.class) {
                if (instance == null) {
                    instance = new ServiceTask();
                }
            }
        }
        return instance;
    }

    /**
     * One check now: the services are started again while polling is on.
     */
    public static void refresh() {
        ServiceTask task = getInstance();
        if (task.enabled && task.polling) {
            startAll();
        }
    }

    /**
     * Starts the general, screen and timing services. Does nothing before ServiceStatusMonitor
     * has started.
     */
    public static void startAll() {
        if (ServiceStatusMonitor.getInstance().context == null) {
            return;
        }
        ServiceStatusMonitor.startGeneralService();
        ServiceStatusMonitor.startScreenWakeService();
        ServiceStatusMonitor.startTimingService();
    }

    /**
     * Stops the general and screen services and the checks until polling is started again. The
     * timing watchdog is left running: stopping it ends the timer process.
     */
    public static void stopAll() {
        ServiceTask task = getInstance();
        task.stopPolling();
        Context context = ServiceStatusMonitor.getInstance().context;
        if (context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
            if (scheduler != null) {
                scheduler.cancel(ServiceStatusMonitor.JOB_GENERAL);
                scheduler.cancel(ServiceStatusMonitor.JOB_SCREEN_WAKE);
            }
        } else {
            context.stopService(new Intent(context, GeneralService.class));
            context.stopService(new Intent(context, ScreenWakeService.class));
        }
        LogManager.write("service: stop all");
    }

    public final void startPolling() {
        polling = true;
        schedule();
    }

    public final void stopPolling() {
        polling = false;
        TaskScheduler.getInstance().resetTask(timerId);
        timerId = 0;
    }

    /**
     * Arms the next check, interval seconds (at least 3) from now, while enabled and polling.
     */
    public final void schedule() {
        if (taskId == 0) {
            return;
        }
        if (!enabled || !polling) {
            TaskScheduler.getInstance().resetTask(timerId);
            timerId = 0;
            return;
        }
        int seconds = interval < 3 ? 3 : interval;
        timerId = TaskScheduler.getInstance().sendDelayed(seconds * 1000L, timerId, taskId);
    }

    @Override
    public String getName() {
        return "ServiceTask";
    }

    @Override
    public int getToken() {
        return taskId;
    }

    @Override
    public void start(int taskId, int parentId, Object obj) {
        this.taskId = taskId;
        this.parentId = parentId;
        schedule();
    }

    @Override
    public void onAbort(int timerId) {
        if (this.timerId == timerId) {
            this.timerId = 0;
            refresh();
            schedule();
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
        if (reason > 0) {
            TaskScheduler.getInstance().complete(taskId, parentId, null);
        }
        taskId = 0;
        return true;
    }
}
