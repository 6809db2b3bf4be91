/*
 * Sends a key-based login once a background step delivers a key string. onThreadResult accepts
 * only the result for the FutureTask held in requestTask. On success it builds a URL-encoded form
 * body from the device and app fields plus the key, with login=1, stores it in a new TaskState and
 * passes it to send, which submits it through ItemDispatcher. Failures go straight to the
 * LoginTask listener through notifyResult. The public fields imei, deviceTime, akey, type, version
 * and timeStamp must be set before the result arrives.
 */
package app.net.login;

import android.os.Build;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.gms.internal.measurement.DeviceInfo;

import app.config.AppConfig;
import app.email.ResultRelay;
import app.http.ItemDispatcher;
import app.http.TaskState;
import app.login.LoginTask;
import app.task3.ThreadResultListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.concurrent.FutureTask;

public final class KeyLoginRequest implements ThreadResultListener {
    public String imei;
    public FutureTask requestTask;
    public final String url;
    public ResultRelay handlerCallback;
    public FutureTask pendingTask;
    public String deviceTime;
    public LoginTask listener;
    public String version;
    public String timeStamp;
    public String type;
    public String akey;
    public AppConfig settings;
    public TaskState httpRequest;

    public KeyLoginRequest(String url, LoginTask listener) {
        this.listener = listener;
        this.url = url;
        this.settings = BaseApplication.getSettingItemsController().settings;
    }

    /**
     * Joins name=value pairs with '&', with no separator before the first pair. Values are
     * URL-encoded as UTF-8, e.g. ("a","1") then ("b","2") gives "a=1&b=2".
     */
    public static void appendParam(StringBuffer buffer, String name, String value) {
        String encoded;
        try {
            // String.valueOf turns a null field into the text null, so an unset field is still
            // sent as a name=value pair.
            encoded = URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch only satisfies the checked
            // exception and sends the value unencoded.
            encoded = String.valueOf(value);
        }
        if (buffer.length() > 0) {
            buffer.append("&");
            buffer.append(name);
            buffer.append("=");
            buffer.append(encoded);
            return;
        }
        buffer.append(name);
        buffer.append("=");
        buffer.append(encoded);
    }

    @Override
    public void onThreadResult(Object requestToken, boolean success, int modelType, Object result) {
        String apiUrl;
        // A result whose token does not match requestTask is dropped silently.
        if (requestToken != this.requestTask) {
            return;
        }
        if (!success || result == null) {
            // A failed step or a null result is reported as model type 1 with no data and success
            // false.
            notifyResult(1, null, null, false);
            return;
        }
        String keyLogin = (String) result;
        String phoneModel = Build.MODEL;
        String manufacturerInfo = AppHelper.getManufacturer();
        String androidVersionStr = String.valueOf(Build.VERSION.SDK_INT);
        StringBuffer paramsBuffer = new StringBuffer();
        this.httpRequest = new TaskState();
        appendParam(paramsBuffer, "dt", this.deviceTime);
        appendParam(paramsBuffer, "imei", this.imei);
        appendParam(paramsBuffer, "model", phoneModel);
        appendParam(paramsBuffer, "manuf", manufacturerInfo);
        appendParam(paramsBuffer, "key", keyLogin);
        appendParam(paramsBuffer, "akey", this.akey);
        appendParam(paramsBuffer, "aver", androidVersionStr);
        appendParam(paramsBuffer, "type", this.type);
        appendParam(paramsBuffer, "ver", this.version);
        appendParam(paramsBuffer, "time_stamp", this.timeStamp);
        appendParam(paramsBuffer, "login", "1");
        // The encoded form body travels in the task's title field.
        this.httpRequest.title = paramsBuffer.toString();
        apiUrl = this.url;
        send(this.httpRequest, apiUrl);
    }

    public final void notifyResult(int modelType, Object result, String param2, boolean success) {
        LoginTask listener = this.listener;
        if (listener != null) {
            // This class always reports request type 2, whatever modelType is.
            listener.onModelResult(2, success, modelType, result, param2);
        }
    }

    public final void send(TaskState task, String url) {
        // Any task still pending from a previous send is cancelled first, so at most one login
        // submission is live per instance.
        if (this.pendingTask != null) {
            ItemDispatcher.getInstance().cancelTask(this.pendingTask);
            this.pendingTask = null;
        }
        if (this.handlerCallback == null) {
            // The relay is built once and reused by later sends; this class passes tag 6, where
            // UserLoginRequest passes 7.
            this.handlerCallback = new ResultRelay(this, 6);
        }
        String userAgent = this.settings.getIniVersion();
        task.count = 1;
        task.setDetails(40000, 40000, url);
        task.enabled = true;
        task.addEntry("User-Agent", "Gc(6p)/" + DeviceInfo.getVersionNumber() + " (" + userAgent + ")");
        this.pendingTask = ItemDispatcher.getInstance().submitTask(task, this.handlerCallback);
    }
}
