package messaging;

import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.download.DownloadHandler;
import app.mivivia.ProcessWorker;
import app.task3.TaskManager;
import app.task3.ThreadResultListener;

import com.evsavex.base.BaseApplication;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Settings download over WiFi, registered with the task scheduler while the download screen is
 * open: a listen worker accepts connections on the download port, and each connection gets a
 * service worker that feeds its frames into a settings parser. enabled is set while listening.
 */
public final class MessageListener implements TaskHandle, ThreadResultListener {
    public boolean enabled;
    public int taskId;
    public ProcessWorker listenWorker;
    public final ArrayList<ProcessWorker> serviceWorkers = new ArrayList<>();

    @Override
    public String getName() {
        return "MessageListener";
    }

    @Override
    public int getToken() {
        return taskId;
    }

    @Override
    public void start(int taskId, int parentId, Object obj) {
        this.taskId = taskId;
        enabled = true;
        listenWorker = new ProcessWorker(2);
        listenWorker.enabled = true;
        TaskManager.getInstance().execute(listenWorker, this);
    }

    /** Stops listening and closes every connection; the workers end when their sockets close. */
    @Override
    public boolean finish(int reason) {
        enabled = false;
        if (listenWorker != null) {
            listenWorker.enabled = false;
            close(listenWorker.source);
            listenWorker = null;
        }
        for (ProcessWorker worker : serviceWorkers) {
            worker.enabled = false;
            close(worker.source);
        }
        serviceWorkers.clear();
        return true;
    }

    @Override
    public boolean handleEvent(Object obj, int what, int arg1, int arg2) {
        return false;
    }

    @Override
    public void onAbort(int id) {
    }

    @Override
    public void onReply(int code, Object value) {
    }

    /**
     * The listen worker reports each accepted socket as result 1. A service worker reports 1 when
     * a settings frame was parsed into the app settings, which are then saved (param save, flag 1).
     */
    @Override
    public void onThreadResult(Object task, boolean success, int what, Object resultData) {
        if (!enabled || !success) {
            return;
        }
        // Results come with the worker's FutureTask.
        if (listenWorker != null && task == listenWorker.future) {
            if (what == 1 && resultData != null) {
                ProcessWorker worker = new ProcessWorker(3);
                worker.enabled = true;
                worker.source = resultData;
                worker.target = new DownloadHandler(BaseApplication.getSettingItemsController().settings);
                serviceWorkers.add(worker);
                TaskManager.getInstance().execute(worker, this);
            }
        } else if (what == 1) {
            TaskScheduler.getInstance().sendMessage(null, 527, 1, 0);
        }
    }

    private static void close(Object closeable) {
        if (closeable instanceof Closeable) {
            try {
                ((Closeable) closeable).close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
