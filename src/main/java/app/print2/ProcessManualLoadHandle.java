/*
 * Loads one order file by hand as a scheduled task through a single shared handle created by
 * getInstance. start creates a PrePrintHandle for files whose info is "html" and an
 * OrderPrintHandle for all others, then waits for that child. onReply forwards the child's result
 * as message 532 when autoLoad is set and removes this task; finish removes the child, clears the
 * shared instance so the next getInstance builds a new handle, and reports completion.
 */
package app.print2;

import app.alarm.MusicAlarm;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import com.google.android.gms.internal.measurement.AppHelper;
import log.LogManager;

import java.io.File;

public final class ProcessManualLoadHandle implements TaskHandle {
    public boolean autoLoad = false;
    public String filePath;
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully set handle;
     * OdrLoadHandle reads it, and finish sets it back to null.
     */
    public static volatile ProcessManualLoadHandle instance = null;
    public int priority;
    public int taskId;
    public int loadId;

    /**
     * The arguments are used only when no instance exists; while one exists, later calls get it
     * back with its original path and autoLoad.
     */
    public static ProcessManualLoadHandle getInstance(String filePath, boolean autoLoad) {
        if (instance == null) {
            synchronized (ProcessManualLoadHandle.class) {
                if (instance == null) {
                    ProcessManualLoadHandle handle = new ProcessManualLoadHandle();
                    handle.loadId = 0;
                    handle.filePath = filePath;
                    handle.autoLoad = autoLoad;
                    instance = handle;
                }
            }
        }
        return instance;
    }

    @Override
    public final String getName() {
        return "ProcessManualLoadingHandle";
    }

    @Override
    public final int getToken() {
        return this.taskId;
    }
    @Override
    public final void start(int i, int i2, Object obj) {
        this.taskId = i;
        this.priority = i2;
        try {
            // Both branches pass the same path, autoLoad and two false flags; they differ only in
            // the child handle type.
            String extension = AppHelper.getOrderFileInfo(2, new File(filePath).getName());
            MusicAlarm.getInstance();
            if (extension.equals("html")) {
                loadId = TaskScheduler.getInstance().createTask(new PrePrintHandle(filePath, null, this.autoLoad, false,false), i, null);
            } else {
                loadId = TaskScheduler.getInstance().createTask(new OrderPrintHandle(filePath, this.autoLoad,  false, false), i, null);
            }
        } catch (Exception e) {
            LogManager.write("Process Manual file is error:");
            LogManager.logException(e, true);
        }

        // loadId is 0 when no child task was created, which here ends the task at once.
        if (loadId == 0) {
            TaskScheduler.getInstance().remove(taskId);
        }
    }
    @Override
    public final void onReply(int i, Object obj) {
        // Only the reply from the child created in start is handled.
        if (loadId == i) {
            loadId = 0;
            if (autoLoad) {
                TaskScheduler.getInstance().sendMessage(obj, 532, 0, 0);
            }
            TaskScheduler.getInstance().remove(taskId);
        }
    }

    @Override
    public final boolean handleEvent(Object obj, int i, int i2, int i3) {
        return false;
    }

    @Override
    public final void onAbort(int i) {
    }
    @Override
    public final boolean finish(int i) {
        // Removing the child first means a finish that comes before the reply also stops the load.
        TaskScheduler.getInstance().remove(loadId);
        instance = null;
        if (i > 0) {
            TaskScheduler.getInstance().complete(taskId, priority, null);
        }
        taskId = 0;
        filePath = null;
        return true;
    }

}
