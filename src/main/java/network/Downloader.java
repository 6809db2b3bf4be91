package network;

import app.email.ResultRelay;
import app.http.ItemDispatcher;
import app.http.TaskState;
import app.upgrade.UpgradeHandler;

import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.DeviceInfo;

import java.util.concurrent.FutureTask;

/**
 * Downloads one file to filePath (by default the settings package evsavex/evsavex.zip). Progress
 * and the finished path go to the listener: an UpgradeHandler, or any ModelResultListener.
 */
public final class Downloader {
    public final Object listener;
    public String url;
    public String filePath = StorageUtils.getStorageRoot() + "/evsavex/evsavex.zip";
    public int retryCount;
    public FutureTask downloadTask;
    public ResultRelay handler;

    public Downloader(Object listener) {
        this.listener = listener;
    }

    public void download(String url) {
        this.url = url;
        cancel();
        if (handler == null) {
            handler = new ResultRelay(this, listener instanceof UpgradeHandler ? 4 : 8);
        }
        TaskState request = new TaskState();
        request.setDetails(30000, 60000, url);
        request.count = 0;
        request.category = filePath;
        // -1: a fresh download that overwrites the file
        request.timestamp = -1;
        request.addEntry("User-Agent", "Gc(6p)/" + DeviceInfo.getVersionNumber());
        downloadTask = ItemDispatcher.getInstance().submitTask(request, handler);
    }

    public void cancel() {
        if (downloadTask != null) {
            ItemDispatcher.getInstance().cancelTask(downloadTask);
            downloadTask = null;
        }
    }
}
