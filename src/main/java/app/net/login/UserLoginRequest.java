/*
 * Sends a user name and password login once a background step delivers a key string, following the
 * same flow as KeyLoginRequest. onThreadResult ignores results not tied to requestTask and reports
 * failures to the LoginTask listener. Otherwise it builds a form body with login=0, logs the user
 * name and hands the body to send, which submits it through ItemDispatcher. The listener is told
 * the request type held in requestType rather than a fixed one.
 */
package app.net.login;

import android.os.Build;

import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.gms.internal.measurement.DeviceInfo;

import app.config.AppConfig;
import app.email.ResultRelay;
import app.http.ItemDispatcher;
import app.http.TaskState;
import app.login.LoginTask;
import app.task3.ThreadResultListener;
import log.LogManager;

import java.util.concurrent.FutureTask;

public final class UserLoginRequest implements ThreadResultListener {
    public String imei;
    public int requestType;
    public FutureTask requestTask;
    public String url;
    /**
     * send reads this for the User-Agent version, and nothing in this class assigns it, so the
     * creator must set it before a result arrives.
     */
    public AppConfig settings;
    public ResultRelay handlerCallback;
    public FutureTask sendTask;
    public String userName;
    public String password;
    public String deviceTime;
    public TaskState httpRequest;
    public LoginTask listener;
    public String type;

    /**
     * Same '&'-joined layout as KeyLoginRequest.appendParam, but each value passes through StorageUtils.urlEncode
     * before it is appended.
     */
    public static void appendParam(StringBuffer buffer, String name, String value) {
        if (buffer.length() > 0) {
            buffer.append("&");
            buffer.append(name);
            buffer.append("=");
            buffer.append(StorageUtils.urlEncode(value));
            return;
        }
        buffer.append(name);
        buffer.append("=");
        buffer.append(StorageUtils.urlEncode(value));
    }

    @Override
    public void onThreadResult(Object requestToken, boolean success, int modelType, Object result) {
        String apiUrl;
        if (requestToken != this.requestTask) {
            return;
        }
        if (!success || result == null) {
            // A failure carries model type 1, no result and success false.
            notifyResult(1, null, null, false);
            return;
        }
        String keyLogin = (String) result;
        String phoneModel = Build.MODEL;
        String manufacturerInfo = AppHelper.getManufacturer();
        StringBuffer paramsBuffer = new StringBuffer();
        appendParam(paramsBuffer, "imei", this.imei);
        appendParam(paramsBuffer, "key", keyLogin);
        appendParam(paramsBuffer, "name", this.userName);
        appendParam(paramsBuffer, "pwd", this.password);
        // login=0 sets this body apart from the key login, which sends 1.
        appendParam(paramsBuffer, "login", "0");
        appendParam(paramsBuffer, "type", this.type);
        appendParam(paramsBuffer, "dt", this.deviceTime);
        appendParam(paramsBuffer, "manuf", manufacturerInfo);
        appendParam(paramsBuffer, "model", phoneModel);
        this.httpRequest = new TaskState();
        this.httpRequest.title = paramsBuffer.toString();
        String title = this.httpRequest.title;
        // Only the user name is logged, with the prefix lu:; the password is not written.
        LogManager.write("lu:" + this.userName);
        apiUrl = this.url;
        send(this.httpRequest, apiUrl);
    }

    public final void notifyResult(int modelType, Object result, String param2, boolean success) {
        LoginTask listener = this.listener;
        if (listener != null) {
            // Nothing is reported when no listener is attached.
            listener.onModelResult(this.requestType, success, modelType, result, param2);
        }
    }

    public final void send(TaskState task, String url) {
        // Cancelling the previous submission first keeps one login in flight per instance.
        if (this.sendTask != null) {
            ItemDispatcher.getInstance().cancelTask(this.sendTask);
            this.sendTask = null;
        }
        if (this.handlerCallback == null) {
            // Created on the first send and reused after that; tag 7 where KeyLoginRequest uses 6.
            this.handlerCallback = new ResultRelay(this, 7);
        }
        String userAgent = this.settings.getIniVersion();
        task.count = 1;
        task.setDetails(40000, 40000, url);
        task.enabled = true;
        task.addEntry("User-Agent", "Gc(6p)/" + DeviceInfo.getVersionNumber() + " (" + userAgent + ")");
        this.sendTask = ItemDispatcher.getInstance().submitTask(task, this.handlerCallback);
    }
}
