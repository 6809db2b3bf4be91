/*
 * Builds HTTP requests from the app settings and submits them through ItemDispatcher with a
 * ResultRelay handler, keeping at most one task in flight per instance. The first constructor
 * serves requests answered through a RetryRequest callback: request builds the URL from the
 * settings and the request type, handles empty or one-character URLs without the network, and
 * otherwise calls sendToUrl, which adds account, device, time, date, battery and password fields.
 * The second constructor serves shop-data requests answered through a ModelResultListener, sent
 * with sendRequest. notifyResult reports to whichever of the two receivers is set.
 */
package app.request2;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.LogUtils;
import com.google.android.gms.internal.measurement.DeviceInfo;

import app.email.ResultRelay;

import java.util.ArrayList;
import java.util.concurrent.FutureTask;

import app.util2.BaseBarcodeWriter;

import app.module.DateFormatter;

import app.prefs.StringResources;

import app.retry.RetryRequest;

import app.dialog.TaskScheduler;

import app.http.ItemDispatcher;

import app.http.KeyValuePair;

import app.http.TaskState;

import app.listener.ModelResultListener;

import app.config.AppConfig;

import log.LogManager;

public final class ApiRequest {
    public String accessKey;
    /**
     * Taken from the application when the object is built; sendToUrl reads the battery level
     * through it.
     */
    public Context context = BaseApplication.getContext();
    public String deviceId;
    public RetryRequest callback;
    public ResultRelay handler;
    public String operatorCode;

    public String requestUrl;
    public int requestType;
    /**
     * Defaults to the global settings; the listener constructor replaces it with the object passed
     * in.
     */
    public AppConfig settings = BaseApplication.getSettingItemsController().settings;
    /**
     * The in-flight request; each send cancels it before submitting a new one.
     */
    public FutureTask task = null;
    public String time;
    /**
     * Used for both durations given to setDetails, in milliseconds: the listener constructor's 40
     * becomes 40000.
     */
    public final int timeoutSeconds;
    public String submitText;

    // Shop data requests (products, report, ...): the listener hears the model type first.
    public ModelResultListener listener;
    public ArrayList params;
    public String settingsKey;
    public String requestFlag;
    public String status;
    public String itemId;

    public ApiRequest(int requestType, String requestUrl, String deviceId, String operatorCode, String time, String accessKey, String submitText, int timeoutSeconds, RetryRequest callback) {
        this.deviceId = deviceId;
        this.operatorCode = operatorCode;
        this.time = time;
        this.accessKey = accessKey;
        this.submitText = submitText;
        this.requestType = requestType;

        this.timeoutSeconds = timeoutSeconds;
        this.requestUrl = requestUrl;
        // A negative type is stored as 0, so buildUrl never sees one.
        if (requestType < 0) {
            this.requestType = 0;
        }
        this.callback = callback;
    }

    public ApiRequest(int requestType, AppConfig settings, ModelResultListener listener) {
        this.requestType = requestType;
        this.settings = settings;
        this.listener = listener;
        this.timeoutSeconds = 40;
    }

    public final void request() {
        String url = settings.buildUrl(requestType, requestUrl);
        // A null URL also shows a toast, while an empty one only fails the callback with code 0;
        // the listener is not told in either case.
        if (url == null || url.length() <= 0) {
            if (url == null) {
                Toast.makeText(TaskScheduler.getInstance().context, StringResources.tips_error_request_path, Toast.LENGTH_SHORT).show();
            }
            if (callback != null) {
                LogManager.write("callback URL is empty!");
                callback.onModelResult(0, false, 0, null, "callback URL is empty!");
            }
        } else if (url.length() < 2) {
            // A one-character URL is not requested at all and is reported as a success with code 1
            // and the text "skip".
            notifyResult(true, 1, null, "skip\n");
        } else {
            sendToUrl(url);
        }
    }

    public final void notifyResult(boolean success, int code, String data, String message) {
        // The callback gets the code as both its first and third arguments, while the listener
        // gets the request type first.
        RetryRequest listener = callback;
        if (listener != null) {
            listener.onModelResult(code, success, code, data, message);
        }
        if (this.listener != null) {
            this.listener.onModelResult(requestType, success, code, data, message);
        }
    }

    /**
     * Asks the shop-data server at url: "type" names the data (products, report, ...), "flag" is
     * 0 to read and 1 to change; status and id pick the change and params carry the rest.
     */
    public final void sendRequest(String url, ArrayList params) {
        // URLs shorter than two characters fail at once with code 1.
        if (url == null || url.length() < 2) {
            notifyResult(false, 1, null, "URL is empty\n");
            return;
        }
        cancel();
        if (handler == null) {
            // The handler is created once and then reused, so whichever send method runs first
            // fixes its second argument: 1 here, 10 in sendToUrl.
            handler = new ResultRelay(this, 1);
        }
        TaskState request = new TaskState();
        request.setDetails(timeoutSeconds * 1000, timeoutSeconds * 1000, url);
        request.count = 0;
        request.addEntry("User-Agent", "Gc(6p)/" + DeviceInfo.getVersionNumber() + " (" + settings.getIniVersion() + ")");
        request.addExtra("a", StorageUtils.safeTrim(settings.getTagLabel()));
        request.addExtra("u", StorageUtils.safeTrim(settings.getUserName()));
        // The password field is built without a time value here, unlike the timed case in
        // sendToUrl.
        request.addExtra("p", StorageUtils.safeTrim(settings.buildParamHash(null)));
        request.addExtra("type", settingsKey);
        request.addExtra("flag", requestFlag);
        request.addExtra("status", status);
        request.addExtra("id", itemId);
        if (params != null) {
            for (Object param : params) {
                KeyValuePair pair = (KeyValuePair) param;
                request.addExtra(pair.key, pair.value);
            }
        }
        task = ItemDispatcher.getInstance().submitTask(request, handler);
    }

    public final void cancel() {
        if (task != null) {
            ItemDispatcher.getInstance().cancelTask(task);
            task = null;
        }
    }

    public final void sendToUrl(String url) {
        String timeText;
        if (url == null) {
            notifyResult(false, 0, null, "URL is null\n");
            return;
        }
        // Cancels the previous request just as cancel does.
        if (task != null) {
            ItemDispatcher.getInstance().cancelTask(task);
            task = null;
        }
        if (handler == null) {
            // The second argument is 10 here and 1 in sendRequest, but only when this method
            // creates the handler.
            handler = new ResultRelay(this, 10);
        }
        String userAgentDetail = settings.getIniVersion();
        String account = settings.getTagLabel();
        String userName = settings.getUserName();
        String password = settings.buildParamHash(null);
        TaskState request = new TaskState();
        request.setDetails(timeoutSeconds * 1000, timeoutSeconds * 1000, url);
        request.count = 0;
        request.addEntry("User-Agent", "Gc(6p)/" + DeviceInfo.getVersionNumber() + " (" + userAgentDetail + ")");
        DateFormatter.applyOptions(request, settings.pendingItems);
        if (TextUtils.isEmpty(time)) {
            // With no stored time the current time is used, formatted as "HH:mm " followed by the
            // date pattern; a stored time goes through formatTimeText.
            timeText = DateFormatter.format("HH:mm ".concat(BaseBarcodeWriter.getDatePattern(0)), System.currentTimeMillis());
        } else {
            timeText = BaseBarcodeWriter.formatTimeText(time);
        }
        String timestamp = "";
        // The first space-separated part is sent as "dt", while "dd" is the whole text's date
        // parsed and reformatted as ddMMyy; text with no space sends the whole string as "dt".
        String[] parts = timeText.split(" ");
        String timePart = parts[0];
        String datePart = DateFormatter.format("ddMMyy", BaseBarcodeWriter.parseDateTimeMillis(0, timeText));
        String device = deviceId;
        String submit = submitText;
        // Account, device, user and submit text are URL-encoded; operator code and access key are
        // sent as given.
        request.addExtra("a", StorageUtils.urlEncode(StorageUtils.safeTrim(account), true));
        request.addExtra("o", StorageUtils.safeTrim(operatorCode));
        request.addExtra("ak", accessKey);
        request.addExtra("m", StorageUtils.urlEncode(StorageUtils.safeTrim(device), true));
        request.addExtra("dt", StorageUtils.safeTrim(timePart));
        request.addExtra("dd", datePart);
        request.addExtra("u", StorageUtils.urlEncode(StorageUtils.safeTrim(userName), true));
        request.addExtra("bat", String.valueOf(LogUtils.getBatteryLevel(context)));
        // The submit field is left out entirely when the text is null or empty.
        if (!TextUtils.isEmpty(submit)) {
            request.addExtra("submit", StorageUtils.urlEncode(StorageUtils.safeTrim(submit), true));
        }

        boolean staticPassword = settings.isStaticPassword();
        boolean timedPassword = settings.isTimedPasswordEnabled();
        // A timed password is derived from the current time, which is sent along as "cur"
        if (!staticPassword && timedPassword) {
            // The timestamp has ten digits, hour, minute, second, day and month, and the timed
            // password built from it is sent without URL encoding; when the static password is
            // enabled, it is used even if the timed one is on as well.
            timestamp = DateFormatter.format("HHmmssddMM", System.currentTimeMillis());
            password = settings.buildParamHash(timestamp);
            request.addExtra("p", password);
            request.addExtra("cur", timestamp);
        } else {
            request.addExtra("p", StorageUtils.urlEncode(StorageUtils.safeTrim(password), true));
        }
        // With the stored "formatUrlParam" on, the query is split only when the URL has a "?" and
        // contains an "&" that is not its last character.
        if (settings.showAd && url.contains("?") && url.contains("&") && !url.endsWith("&")) {
            DateFormatter.splitQuery(request);
        }

        // The future is kept so the next send or cancel can stop this request.
        task = ItemDispatcher.getInstance().submitTask(request, handler);
    }
}
