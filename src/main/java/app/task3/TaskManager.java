/*
 * Tracks background tasks in a list owned by a working TaskManager reached through getToken2; the
 * shared instance's tokenV2 points to that manager, whose own tokenV2 is the list. execute stamps
 * and registers a task, prunes finished ones, and submits it as a FutureTask to the shared pool.
 * If submission fails, it logs the list and cancels the task; with 25 or more tracked tasks it
 * also shuts the pool down and fails them all. Every list access holds the static lock, which
 * BackgroundTask.run also takes when it removes itself.
 */
package app.task3;

import com.google.android.gms.internal.measurement.LogUtils;

import app.module.DateFormatter;

import java.util.ArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public final class TaskManager {
    public static TaskManager instance;

    /**
     * A zero-length array serves only as a monitor; being static, it guards the list across all
     * managers.
     */
    public static final byte[] lock = new byte[0];

    // On the shared instance this holds the working TaskManager; on that one, the task list
    public Object tokenV2;

    public static TaskManager getInstance() {
        if (instance == null) {
            synchronized (TaskManager.class) {
                if (instance == null) {
                    TaskManager manager = new TaskManager();
                    // Left null so that getToken2 creates the working manager on first use.
                    manager.tokenV2 = null;
                    instance = manager;
                }
            }
        }
        return instance;
    }

    /**
     * Returns the submitted future, or null when task is null or submission threw.
     */
    public FutureTask execute(final BackgroundTask task, final ThreadResultListener resultListener) {
        if (task == null) {
            return null;
        }
        TaskManager manager = this.getToken2();
        task.startTime = System.currentTimeMillis();
        task.manager = manager;
        task.callback = resultListener;
        synchronized (TaskManager.lock) {
            ArrayList<BackgroundTask> tasks = (ArrayList<BackgroundTask>) manager.tokenV2;
            int size = tasks.size();
            if (size > 0) {
                ArrayList<BackgroundTask> free = new ArrayList<>();
                for (BackgroundTask t : tasks) {
                    // Tasks whose pending is false have finished run(). They are gathered first
                    // and removed afterwards, because removing inside the for-each would throw
                    // ConcurrentModificationException.
                    if (!t.pending) {
                        free.add(t);
                    }
                }
                if (free.size() > 0) {
                    for (BackgroundTask t : free) {
                        t.manager = null;
                        t.callback = null;
                        tasks.remove(t);
                    }
                    free.clear();
                }
            }
            tasks.add(task);
        }
        TaskExecutor taskExecutor = TaskExecutor.getInstance();
        FutureTask future;
        try {
            future = new FutureTask(task, null);
            // The future is stored before execute so that run() and cancel2 can match the task by
            // it.
            task.future = future;
            taskExecutor.executor.execute(future);
        } catch (Exception ex) {
            ex.printStackTrace();
            LogUtils.logException(ex, false);
            future = null;
        }
        // Reached when execute threw, for example an AbortPolicy rejection with 20 threads busy
        // and the one-slot queue full.
        if (future == null) {
            TaskManager mgr = this;
            LogUtils.log(mgr.getName2());
            // task.future is still set here, so cancel2 finds this task, cancels its future and
            // removes it from the list.
            mgr.getToken2().cancel2(task.future);
            mgr = mgr.getToken2();
            synchronized (TaskManager.lock) {
                ArrayList<BackgroundTask> tasks = (ArrayList<BackgroundTask>) mgr.tokenV2;
                // For example, with 25 tracked tasks the pool is shut down, and each task not
                // cancelled gets a failure result before the list is emptied.
                if (tasks.size() >= 25) {
                    TaskExecutor.getInstance().shutdown();
                    for (BackgroundTask t : tasks) {
                        if (t != null) {
                            if (!t.cancelled) {
                                t.postResult(false, 0, null);
                            }
                            t.manager = null;
                            t.callback = null;
                        }
                    }
                    tasks.clear();
                }
            }
        }
        return future;
    }

    /**
     * Finds the task whose FutureTask is future. If it is still pending, its callback is cleared and
     * the future is interrupted. Either way it leaves the list, and the immediate return stops the
     * iteration after the removal.
     */
    public void cancel2(Object future) {
        if (future == null) {
            return;
        }
        synchronized (TaskManager.lock) {
            ArrayList<BackgroundTask> tasks = (ArrayList<BackgroundTask>) tokenV2;
            for (BackgroundTask t : tasks) {
                if (t.future != future) {
                    continue;
                }
                if (t.pending) {
                    try {
                        t.cancelTask();
                    } catch (UnsupportedOperationException unable) {
                        unable.printStackTrace();
                    }
                    ((Future) future).cancel(true);
                }
                tasks.remove(t);
                return;
            }
        }
    }

    /**
     * Delegates to the working manager, so calls on the shared instance reach the list.
     */
    public void remove2(Object future) {
        getToken2().cancel2(future);
    }

    /**
     * Builds a debug dump with one line per task: start time, name, pending as start and running
     * as run. For example, "0312 10:05:01 Sync:start=true,run=false" appears under "TRun:". An
     * empty list gives "no found".
     */
    public String getName2() {
        TaskManager manager = getToken2();
        StringBuilder sb = new StringBuilder();
        synchronized (TaskManager.lock) {
            ArrayList<BackgroundTask> tasks = (ArrayList<BackgroundTask>) manager.tokenV2;
            if (tasks.size() > 0) {
                for (BackgroundTask t : tasks) {
                    sb.append(DateFormatter.format("MMdd HH:mm:ss ", t.startTime));
                    sb.append(t.getTaskName());
                    sb.append(":start=");
                    sb.append(t.pending);
                    sb.append(",run=");
                    sb.append(t.running);
                    sb.append("\n");
                }
            } else {
                sb.append("no found\n");
            }
        }
        return "TRun:\n" + sb.toString();
    }

    /**
     * Synchronized on this, so concurrent first calls create only one working manager.
     */
    public synchronized TaskManager getToken2() {
        if (tokenV2 != null) {
            return (TaskManager) tokenV2;
        }
        TaskManager manager = new TaskManager();
        manager.tokenV2 = new ArrayList<BackgroundTask>();
        tokenV2 = manager;
        return manager;
    }
}
