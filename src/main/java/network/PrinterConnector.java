package network;

import app.email.ResultRelay;
import app.http.ItemDispatcher;
import app.http.TaskState;
import app.listener.ModelResultListener;
import app.prefs.StringResources;

import com.google.android.gms.internal.measurement.DeviceInfo;

import java.util.concurrent.FutureTask;

/**
 * Update check against the version server: a GET to url with the device number, the version, the
 * SDK level, model, maker and the check type ("0" asks whether there is an update, "1" asks for
 * the download). The reply text goes to the listener; a redirect is followed by connect.
 */
public final class PrinterConnector {
    public final ModelResultListener listener;
    public final int requestType;
    public String url;
    public final String deviceNo;
    public final String version;
    public final int sdk;
    public final String model;
    public final String maker;
    public final String type;

    public FutureTask connectTask;
    public ResultRelay handler;
    public int retryCount;

    public PrinterConnector(ModelResultListener listener, int requestType, String url, String deviceNo, String version,
                            int sdk, String model, String maker, String type) {
        this.listener = listener;
        this.requestType = requestType;
        this.url = url;
        this.deviceNo = deviceNo;
        this.version = version;
        this.sdk = sdk;
        this.model = model;
        this.maker = maker;
        this.type = type;
    }

    public void start() {
        retryCount = 0;
        connect(url);
    }

    public void connect(String url) {
        if (url == null || url.length() < 2) {
            notifyResult(StringResources.url_is_empty, null, null, false);
            return;
        }
        this.url = url;
        stop();
        if (handler == null) {
            handler = new ResultRelay(this, 5);
        }
        TaskState request = new TaskState();
        request.setDetails(30000, 30000, url);
        request.count = 0;
        request.addEntry("User-Agent", "Gc(6p)/" + DeviceInfo.getVersionNumber());
        request.addExtra("sn", deviceNo);
        request.addExtra("ver", version);
        request.addExtra("sdk", String.valueOf(sdk));
        request.addExtra("model", model);
        request.addExtra("manuf", maker);
        request.addExtra("type", type);
        connectTask = ItemDispatcher.getInstance().submitTask(request, handler);
    }

    public void stop() {
        if (connectTask != null) {
            ItemDispatcher.getInstance().cancelTask(connectTask);
            connectTask = null;
        }
    }

    public void notifyResult(int code, Object data, String message, boolean success) {
        if (listener != null) {
            listener.onModelResult(requestType, success, code, data, message);
        }
    }
}
