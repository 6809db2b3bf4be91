package app.update2;

import android.os.Handler;

import app.config.AppConfig;
import app.email.ResultRelay;
import app.http.ItemDispatcher;
import app.http.TaskState;
import app.update.SwitchHandle;

import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.DeviceInfo;

import java.util.concurrent.FutureTask;

/**
 * Fetches the settings package from baseUrl into zipPath for a SwitchHandle, which is told the
 * progress and, with status 2, the finished path.
 */
public final class ConfigSyncer {
    public String baseUrl;
    public String zipPath = StorageUtils.getStorageRoot() + "/evsavex/evsavex.zip";
    public AppConfig settings;
    public SwitchHandle controller;
    public Handler retryHandler;
    public FutureTask uploadTask;
    public FutureTask downloadTask;
    public long downloadSize;
    public ResultRelay handler;

    /**
     * False when there is no address to fetch from. retry only tells a repeated attempt apart.
     */
    public boolean startDownload(boolean retry) {
        if (baseUrl == null || baseUrl.length() < 2) {
            return false;
        }
        sendReport(baseUrl, settings);
        return true;
    }

    /**
     * Sends the request to url (the first time, or after a redirect).
     */
    public void sendReport(String url, AppConfig settings) {
        if (uploadTask != null) {
            ItemDispatcher.getInstance().cancelTask(uploadTask);
            uploadTask = null;
        }
        if (handler == null) {
            handler = new ResultRelay(this, 9);
        }
        TaskState request = new TaskState();
        request.setDetails(30000, 60000, url);
        request.count = 0;
        request.category = zipPath;
        request.timestamp = -1;
        request.addEntry("User-Agent", "Gc(6p)/" + DeviceInfo.getVersionNumber() + " (" + settings.getIniVersion() + ")");
        uploadTask = ItemDispatcher.getInstance().submitTask(request, handler);
    }
}
