package app.upgrade;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.listener.ModelResultListener;

import com.google.android.gms.internal.measurement.StorageUtils;

import java.io.File;

import network.Downloader;
import widgetutil.TaskCallback;

/**
 * Downloads a new APK as a scheduler task and, when it runs unattended, installs it. The address is
 * downloadUrl, or downloadUrl under serverUrl when it is not a full address. A screen that wants
 * the progress registers itself through TaskScheduler.notifyTask (event 5): it hears
 * onTaskSuccess(0, percent, null) while loading, onTaskSuccess(id, 0, path) at the end and
 * onTaskFail(id, code, message) on failure.
 */
public final class UpgradeHandler implements TaskHandle, ModelResultListener {
    /** The update in progress or ready, shared by the update screens and the background check. */
    public static UpgradeHandler instance2;

    public final String serverUrl;
    public final String downloadUrl;
    public final String urlPart;
    public final String updateInfo;
    public final String version;
    public final boolean autoInstall;
    public final boolean forced;

    public int taskId;
    public int parentId;
    public Downloader downloader;
    public TaskCallback callback;

    public UpgradeHandler(String serverUrl, String downloadUrl, String urlPart, String updateInfo, String version,
                          boolean autoInstall, boolean forced) {
        this.serverUrl = serverUrl;
        this.downloadUrl = downloadUrl;
        this.urlPart = urlPart;
        this.updateInfo = updateInfo;
        this.version = version;
        this.autoInstall = autoInstall;
        this.forced = forced;
    }

    public static synchronized UpgradeHandler getInstance(String serverUrl, String downloadUrl, String urlPart,
                                                          String updateInfo, String version, boolean autoInstall) {
        if (instance2 == null) {
            instance2 = new UpgradeHandler(serverUrl, downloadUrl, urlPart, updateInfo, version, autoInstall, false);
        }
        return instance2;
    }

    /**
     * Stops the running download, if any, and forgets it.
     */
    public static synchronized void cancelInstance() {
        UpgradeHandler handler = instance2;
        instance2 = null;
        if (handler != null && handler.taskId != 0) {
            TaskScheduler.getInstance().remove(handler.taskId);
        }
    }

    /**
     * Hands the APK to the system installer.
     */
    public static void installApk(Context context, String path, boolean newTask) {
        File file = new File(path);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void start(int taskId, int parentId, Object data) {
        this.taskId = taskId;
        this.parentId = parentId;
        String url = downloadUrl;
        if (url == null || url.length() < 2) {
            TaskScheduler.getInstance().remove(taskId);
            return;
        }
        if (!url.regionMatches(true, 0, "http", 0, 4)) {
            url = serverUrl + (url.charAt(0) == '/' ? "" : "/") + url;
        }
        downloader = new Downloader(this);
        downloader.filePath = StorageUtils.getStoragePath("evsavex/update.apk");
        downloader.download(url);
    }

    /**
     * From the download: status 1 is progress (data the percent), 2 the finished file (data its
     * path); a failure carries the message.
     */
    @Override
    public void onModelResult(int type, boolean success, int status, Object data, String message) {
        if (!success) {
            if (callback != null) {
                callback.onTaskFail(taskId, status, message);
            }
            TaskScheduler.getInstance().remove(taskId);
        } else if (status == 1) {
            if (callback != null) {
                callback.onTaskSuccess(0, (Integer) data, null);
            }
        } else if (status == 2) {
            String path = (String) data;
            if (callback != null) {
                callback.onTaskSuccess(taskId, 0, path);
            }
            if (autoInstall) {
                installApk(TaskScheduler.getInstance().context, path, true);
            }
            TaskScheduler.getInstance().remove(taskId);
        }
    }

    /**
     * Event 5 registers the screen that shows the progress.
     */
    @Override
    public boolean handleEvent(Object obj, int event, int arg, int code) {
        if (event == 5 && obj instanceof TaskCallback) {
            callback = (TaskCallback) obj;
            return true;
        }
        return false;
    }

    @Override
    public boolean finish(int id) {
        if (downloader != null) {
            downloader.cancel();
            downloader = null;
        }
        callback = null;
        if (instance2 == this) {
            instance2 = null;
        }
        if (id > 0 && parentId != 0) {
            TaskScheduler.getInstance().complete(taskId, parentId, null);
        }
        taskId = 0;
        return true;
    }

    @Override
    public String getName() {
        return "UpgradeHandler";
    }

    @Override
    public int getToken() {
        return taskId;
    }

    @Override
    public void onAbort(int id) {
    }

    @Override
    public void onReply(int id, Object data) {
    }
}
