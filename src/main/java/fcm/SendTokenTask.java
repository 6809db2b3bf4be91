package fcm;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.gms.internal.measurement.DeviceInfo;

import app.config.AppConfig;
import app.data.holder.TaskData;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.http.ItemDispatcher;
import app.http.TaskState;
import log.LogManager;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.FutureTask;

/**
 * Reports the push token to the push host of the settings. The reply body is the topic to
 * subscribe to; it comes back to the parent as TaskData status 1 with the topic as payload, a
 * failure as status 0 with the message.
 */
public final class SendTokenTask extends AppHelper implements TaskHandle {
    public int state;
    public Object response;
    public String token;
    public int taskId;
    public int parentId;
    public FutureTask request;

    @Override
    public void start(int id, int parentId, Object arg) {
        this.taskId = id;
        this.parentId = parentId;
        AppConfig settings = BaseApplication.getSettingItemsController().settings;
        TaskState task = new TaskState();
        task.setDetails(30000, 30000, settings.pushHost);
        task.count = 1;
        task.addEntry("User-Agent", "Gc(6p)/" + DeviceInfo.getVersionNumber() + " (" + settings.getIniVersion() + ")");
        task.addExtra("a", settings.getTagLabel());
        task.addExtra("m", DeviceInfo.getDeviceId());
        task.addExtra("token", token);
        state = 1;
        request = ItemDispatcher.getInstance().submitTask(task, this);
        if (request == null) {
            reply(0, "send token failed");
        }
    }

    /** Keeps the result and ends this task; finish hands it to the parent. */
    public void reply(int status, Object payload) {
        state = 2;
        TaskData data = new TaskData();
        data.status = status;
        data.payload = payload;
        response = data;
        TaskScheduler.getInstance().remove(taskId);
    }

    @Override
    public boolean isStale(FutureTask latest) {
        return request == null || request != latest;
    }

    @Override
    public void onCancelled() {
        reply(0, "cancelled");
    }

    @Override
    public void onError(int type, String message) {
        LogManager.write("send fcm token: " + message);
        reply(0, message);
    }

    @Override
    public void onProgress(int action, int percent, String message) {
    }

    @Override
    public void onRedirect(String url) {
    }

    @Override
    public void onResponse(byte[] data) {
        reply(1, data == null ? null : new String(data, StandardCharsets.UTF_8).trim());
    }

    @Override
    public boolean finish(int code) {
        if (request != null) {
            ItemDispatcher.getInstance().cancelTask(request);
            request = null;
        }
        if (code > 0 && response != null) {
            TaskScheduler.getInstance().complete(taskId, parentId, response);
        }
        token = null;
        return true;
    }

    @Override
    public boolean handleEvent(Object obj, int what, int arg1, int arg2) {
        return false;
    }

    @Override
    public String getName() {
        return "SendTokenTask";
    }

    @Override
    public int getToken() {
        return taskId;
    }

    @Override
    public void onAbort(int id) {
    }

    @Override
    public void onReply(int id, Object obj) {
    }
}
