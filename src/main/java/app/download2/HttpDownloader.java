/*
 * Starts an HTTP request through the shared ItemDispatcher and reports the outcome to a
 * ModelResultListener. start builds a TaskState and keeps the submitted task. finish notifies the
 * listener, cancels any task still pending and drops the request data and callback, so the same
 * callback is not told twice.
 */
package app.download2;

import app.http.ItemDispatcher;

import app.http.TaskState;

import app.listener.ModelResultListener;

import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.gms.internal.measurement.DeviceInfo;

import java.util.concurrent.FutureTask;

public final class HttpDownloader {
    public Object callback;
    public int connectTimeout;
    public int maxRetries;
    public Object pendingTask;
    public Object listener;
    public int readTimeout;
    public Object requestData;
    public Object requestExtra;

    public void start(String url, int connectTimeoutSec, String filePath, int readTimeoutSec) {
        // A null URL never reaches the dispatcher; the callback gets result 0 with success false.
        if (url == null) {
            finish(0, null, "URL is empty", false);
            return;
        }
        TaskState taskstate = new TaskState();
        // Timeouts arrive in seconds and are stored in milliseconds, so 15 becomes 15000.
        taskstate.setDetails(connectTimeoutSec * 1000, readTimeoutSec * 1000, url);
        taskstate.count = 0;
        taskstate.title = filePath;
        taskstate.enabled = true;
        taskstate.addEntry("User-Agent", "Gc(6p)/" + DeviceInfo.getVersionNumber());
        taskstate.addEntry("RANGE", "bytes=0-2097156");
        taskstate.addEntry("Connection", "close");

        this.pendingTask = ItemDispatcher.getInstance().submitTask(taskstate, (AppHelper) this.requestData);
    }

    public void finish(int result, Object data, String message, boolean success) {
        ModelResultListener callback = (ModelResultListener) this.callback;
        if (callback != null) {
            callback.onModelResult(0, success, result, data, message);
        }

        // Because finish cancels the pending task here, calling it while the request is running
        // also aborts that request.
        if ((FutureTask) this.pendingTask != null) {
            ItemDispatcher.getInstance().cancelTask((FutureTask) this.pendingTask);
            this.pendingTask = null;
        }
        this.requestData = null;
        this.callback = null;
    }
}
