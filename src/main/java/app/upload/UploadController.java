package app.upload;

import android.text.TextUtils;

import app.config.AppConfig;
import app.http.ItemDispatcher;
import app.http.TaskState;
import app.listener.ModelResultListener;
import app.prefs.StringResources;
import app.res.Strings;
import app.task3.TaskManager;
import app.task3.ThreadResultListener;
import com.google.android.gms.internal.measurement.DeviceInfo;

import java.util.concurrent.FutureTask;

/**
 * Runs upload requests by requestType: 2 fetches info, 3 reads a log with LogReader and posts it
 * in steps, and 7 uploads a file. Results reach listener through notifyResult.
 */
public final class UploadController implements ThreadResultListener {
    public int retryCount;
    public int totalLines = 0;
    public String currentUrl;
    public String sessionKey;
    public FutureTask infoTask = null;
    public FutureTask postTask = null;
    public FutureTask fileTask = null;
    public UploadCallback startCallback;
    public UploadCallback postCallback;
    public UploadCallback fileCallback;
    public FutureTask requestTask;
    public AppConfig config;
    public ModelResultListener listener;
    public String logPath;
    public int linesSent = 0;
    public int requestType;
    public LogReader readerTask;

    public UploadController(ModelResultListener modelResultListener, AppConfig appConfig) {
        this.listener = modelResultListener;
        this.config = appConfig;
    }

    public final void requestInfo(String urlStr) {
        this.currentUrl = urlStr;
        if (this.startCallback == null) {
            this.startCallback = new UploadCallback(this, 0);
        }
        // The old task is detached before cancelling, so its late callbacks no longer match
        // infoTask.
        if (this.infoTask != null) {
            FutureTask task = this.infoTask;
            this.infoTask = null;
            ItemDispatcher.getInstance().cancelTask(task);
        }
        String deviceKey = this.config.deviceKey;
        String deviceId = DeviceInfo.getDeviceId();
        String yDetail = this.config.getIniVersion();
        TaskState request = new TaskState();
        request.setDetails(40000, 40000, urlStr);
        request.count = 0;
        request.enabled = true;
        request.addEntry("User-Agent", "Gc(6p)/" + DeviceInfo.getVersionName() + " (" + yDetail + ")");
        // HTTP ranges are inclusive, so this asks for at most the first 102401 bytes.
        request.addEntry("RANGE", "bytes=0-102400");
        request.addEntry("Connection", "close");
        request.addExtra("i", deviceId);
        request.addExtra("v", deviceKey);
        this.infoTask = ItemDispatcher.getInstance().submitTask(request, this.startCallback);
    }

    /**
     * On failure, progress carries a message resource id, not a percentage. On success, 101 marks
     * the end.
     */
    public final void notifyResult(int progress, Object data, String msg, boolean success) {
        if (this.listener != null) {
            this.listener.onModelResult(this.requestType, success, progress, data, msg);
        }
    }

    public final void requestPost(String url, String key) {
        // Only null is rejected here; an empty URL is submitted.
        if (url == null) {
            notifyResult(StringResources.url_is_empty, null, null, false);
            return;
        }
        if (this.postCallback == null) {
            this.postCallback = new UploadCallback(this, 1);
        }
        if (this.postTask != null) {
            FutureTask task = this.postTask;
            this.postTask = null;
            ItemDispatcher.getInstance().cancelTask(task);
        }
        String yDetail = this.config.getIniVersion();
        String deviceId = DeviceInfo.getDeviceId();
        TaskState request = new TaskState();
        request.setDetails(40000, 40000, url);
        request.count = 1;
        request.enabled = true;
        // The session key travels in title.
        request.title = key;
        request.addEntry("User-Agent", "Gc(6p)/" + DeviceInfo.getVersionName() + "(" + yDetail + ") " + deviceId);
        request.addEntry("Content-Type", "application/x-www-form-urlencoded");
        this.postTask = ItemDispatcher.getInstance().submitTask(request, this.postCallback);
    }

    public final boolean startReading(int startLine, String filePath) {
        // The previous reader is dropped first, so onThreadResult ignores whatever it still
        // delivers.
        if (this.readerTask != null) {
            if (this.requestTask != null) {
                TaskManager.getInstance().remove2(this.requestTask);
            }
            this.requestTask = null;
            this.readerTask = null;
        }
        this.readerTask = new LogReader(filePath, startLine);
        this.requestTask = TaskManager.getInstance().execute(this.readerTask, this);
        // A null handle means nothing started.
        if (this.requestTask != null) {
            return true;
        }
        this.readerTask = null;
        return false;
    }

    public final void handleRequest(String url, int requestType, String path, String fieldName) {
        this.requestType = requestType;
        // Every new request restarts the retry budget used by UploadCallback.W. Types other than
        // 2, 3 and 7 do nothing further.
        this.retryCount = 0;
        if (requestType == 2) {
            requestInfo(url);
        } else if (requestType == 3) {
            this.linesSent = 0;
            this.currentUrl = url;
            this.logPath = path;
            if (!startReading(0, path)) {
                notifyResult(StringResources.tips_read_log_failed, null, null, false);
            }
        } else if (requestType == 7) {
            if (this.fileCallback == null) {
                this.fileCallback = new UploadCallback(this, 2);
            }
            if (this.fileTask != null) {
                FutureTask task = this.fileTask;
                this.fileTask = null;
                ItemDispatcher.getInstance().cancelTask(task);
            }
            String yDetail = this.config.getIniVersion();
            String deviceId = DeviceInfo.getDeviceId();
            TaskState request = new TaskState();
            if (fieldName == null) {
                fieldName = "uploadfile";
            }
            request.setDetails(40000, 40000, url);
            request.count = 1;
            request.enabled = true;
            // The file path travels in category and the form field name in title.
            request.category = path;
            request.title = fieldName;
            request.addEntry("User-Agent", "Gc(6p)/" + DeviceInfo.getVersionName() + "(" + yDetail + ") " + deviceId);
            request.addEntry("Connection", "close");
            this.fileTask = ItemDispatcher.getInstance().submitTask(request, this.fileCallback);
        }
    }

    /**
     * Each field is nulled before its task is cancelled, so callbacks from that task no longer
     * match.
     */
    public final void cancelAll() {
        if (this.requestTask != null) {
            TaskManager.getInstance().remove2(this.requestTask);
            this.requestTask = null;
        }
        if (this.infoTask != null) {
            FutureTask task = this.infoTask;
            this.infoTask = null;
            ItemDispatcher.getInstance().cancelTask(task);
        }
        if (this.postTask != null) {
            FutureTask task2 = this.postTask;
            this.postTask = null;
            ItemDispatcher.getInstance().cancelTask(task2);
        }
        if (this.fileTask != null) {
            FutureTask task3 = this.fileTask;
            this.fileTask = null;
            ItemDispatcher.getInstance().cancelTask(task3);
        }
        this.readerTask = null;
    }

    @Override
    public final void onThreadResult(Object source, boolean success, int progress, Object result) {
        // Results from a reader that has since been replaced are dropped.
        if (this.requestTask != source) {
            return;
        }
        if (this.requestType == 3) {
            // For type 3, result is the session key and progress is the total line count.
            this.sessionKey = (String) result;
            if (success) {
                this.totalLines = progress;
                // No session key means nothing to post, so the upload is reported done with 101.
                // Otherwise the first step is reported, and the first post is sent. Example:
                // linesSent 0 and totalLines 5 give 20.
                if (TextUtils.isEmpty(this.sessionKey)) {
                    notifyResult(101, null, null, true);
                    return;
                } else {
                    notifyResult(((this.linesSent + 1) * 100) / this.totalLines, null, null, true);
                    requestPost(this.currentUrl, this.sessionKey);
                    return;
                }
            }
            notifyResult(Strings.tips_error, null, null, false);
            return;
        }
        // Other request types forward the reader's result unchanged.
        notifyResult(progress, result, null, success);
    }
}
