package main;

import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import log.LogManager;

/**
 * The long-running companion task of IdleHandler for cloud mode. It keeps its scheduler id, so
 * that IdleHandler can forward network changes (522) to it, and active tells whether the cloud
 * connection is up; while it is, IdleHandler polls only when keep-polling is set.
 */
public final class MainTask implements TaskHandle {
    public static volatile MainTask instance;

    public int id;
    public int parentId;
    public boolean active;
    /** Last network state forwarded by IdleHandler: 3 or 4 online. */
    public int networkState;

    public static MainTask getInstance() {
        if (instance == null) {
            synchronized (MainTask.class) {
                if (instance == null) {
                    instance = new MainTask();
                }
            }
        }
        return instance;
    }

    @Override
    public String getName() {
        return "MainTask";
    }

    @Override
    public int getToken() {
        return id;
    }

    @Override
    public void start(int taskId, int parentId, Object obj) {
        this.id = taskId;
        this.parentId = parentId;
    }

    @Override
    public boolean handleEvent(Object obj, int what, int arg, int target) {
        if (what == 522) {
            networkState = arg;
            LogManager.write("main: network " + arg);
            return true;
        }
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
            TaskScheduler.getInstance().complete(id, parentId, null);
        }
        active = false;
        id = 0;
        instance = null;
        return true;
    }
}
