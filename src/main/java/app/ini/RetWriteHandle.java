package app.ini;

import android.text.TextUtils;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.DeviceInfo;

import app.data.Holder;
import app.data.Setting;
import app.data.TimedList;
import app.data.holder.TaskData;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;

import java.util.List;

import org.json.JSONException;

/**
 * Task that sends one value with its timestamp, type and extra, retrying until a Setting reply
 * whose name equals value arrives. success and resultMessage are reported through TaskData in
 * complete().
 */
public final class RetWriteHandle implements TaskHandle {

    public final int type;
    public final String extra;
    public String timestamp;
    public boolean success;
    public int taskId;
    public int sequence;
    public int retryCount;
    public int failCount;
    public int sendTimerId;
    public int waitTimerId;
    public int waitCount;
    public String resultMessage;
    public int errorCount;
    public final String value;

    public RetWriteHandle(String value, int type, String timestamp, String extra) {
        this.success = false;
        this.resultMessage = null;
        this.errorCount = 0;
        this.value = value;
        this.type = type;
        this.extra = extra;
        this.timestamp = timestamp;
        // An empty or null timestamp is replaced with the current time in milliseconds, as a
        // decimal string.
        if (TextUtils.isEmpty(timestamp)) {
            this.timestamp = String.valueOf(System.currentTimeMillis());
        }
    }

    @Override
    public String getName() {
        return "RetWriteHandle";
    }

    @Override
    public int getToken() {
        return taskId;
    }

    @Override
    public void onReply(int tag, Object payload) {
    }

    public final void fail() {
        success = false;
        TaskScheduler.getInstance().remove(taskId);
    }

    @Override
    public void start(int id, int count, Object obj) {
        taskId = id;
        sequence = count;
        // An empty value fails at once without sending anything.
        if (TextUtils.isEmpty(value)) {
            fail();
        } else {
            sendTimerId = TaskScheduler.getInstance().sendDelayed(100L, sendTimerId, taskId);
        }
    }

    @Override
    public void onAbort(int id) {
        if (sendTimerId == id) {
            sendTimerId = 0;
            if (!StorageUtils.isNetworkAvailable()) {
                TaskScheduler.getInstance().remove(taskId);
            } else if (ServerControlHandler.getInstance().online) {
                try {
                    final String json = DeviceInfo.settingReplyJson(timestamp, type, value, extra);
                    ServerControlHandler.getInstance().sendData(json);
                    waitCount = 0;
                    waitTimerId = TaskScheduler.getInstance().sendDelayed(1000L, waitTimerId, taskId);
                } catch (JSONException e) {
                    e.getMessage();
                    fail();
                }
            } else {
                // Every 6 offline checks add one failure. The 4th failure calls scheduleDelayed
                // once, and the 8th removes the task.
                if (++retryCount > 5) {
                    failCount++;
                    if (failCount == 4) {
                        ServerControlHandler.getInstance().scheduleDelayed();
                    }
                    retryCount = 0;
                    if (failCount > 7) {
                        TaskScheduler.getInstance().remove(taskId);
                    }
                }
                sendTimerId = TaskScheduler.getInstance().sendDelayed(1000L, sendTimerId, taskId);
            }
        } else if (waitTimerId == id) {
            waitTimerId = 0;
            // 30 s without a reply counts as one error. The third error fails the task; otherwise
            // the value is resent 1 s later.
            if (++waitCount < 30) {
                waitTimerId = TaskScheduler.getInstance().sendDelayed(1000L, waitTimerId, taskId);
            } else {
                errorCount++;
                waitCount = 0;
                if (errorCount > 2) {
                    fail();
                } else {
                    retryCount = 0;
                    sendTimerId = TaskScheduler.getInstance().sendDelayed(1000L, sendTimerId, taskId);
                }
            }
        }
    }

    @Override
    public boolean finish(int status) {
        TaskScheduler.getInstance().resetTask(waitTimerId);
        waitTimerId = 0;
        TaskScheduler.getInstance().resetTask(sendTimerId);
        sendTimerId = 0;
        if (status > 0) {
            TaskData data = new TaskData();
            data.status = success ? 1 : 0;
            data.payload = resultMessage;
            TaskScheduler.getInstance().complete(taskId, sequence, data);
        }
        // Event 560 is broadcast on success, and also on failure when a result message exists. It
        // carries taskId and moduleId.
        if (success || resultMessage != null) {
            TaskScheduler.getInstance().sendMessage(null, 560, taskId,
                    ServerControlHandler.getInstance().moduleId);
        }
        timestamp = null;
        taskId = 0;
        return true;
    }

    @Override
    public boolean handleEvent(Object payload, int type, int msgId, int targetToken) {
        switch (type) {
            case 555:
                if (payload == null) {
                    fail();
                } else {
                    Holder holder = (Holder) payload;
                    List<Object> events = ((TimedList) holder.value).items;
                    if (events != null) {
                        boolean handled = false;
                        for (Object item : events) {
                            if (item instanceof Setting) {
                                Setting msg = (Setting) item;
                                if (msg.name.equals(value)) {
                                    TaskScheduler.getInstance().resetTask(waitTimerId);
                                    waitTimerId = 0;
                                    // Type 0 is success. Any other type is a rejection, and its
                                    // message is kept for TaskData and event 560.
                                    if (msg.type == 0) {
                                        success = true;
                                        TaskScheduler.getInstance().remove(taskId);
                                        return true;
                                    }
                                    resultMessage = msg.value;
                                    if (!TextUtils.isEmpty(resultMessage)) {
                                        // The returned message is transformed with the configured key
                                        char[] first = resultMessage.toCharArray();
                                        String percentFormat = BaseApplication.getSettingItemsController()
                                                .settings.getPercentFormat();
                                        resultMessage = String.valueOf(
                                                StorageUtils.formatLineBreaks(first, percentFormat.toCharArray(), 1, false));
                                    }
                                    fail();
                                    handled = true;
                                }
                            }
                        }
                        return handled;
                    } else {
                        fail();
                        return false;
                    }
                }
                return true;
            case 554:
                fail();
                return true;
            case 553:
                int timerId = ServerControlHandler.getInstance().cacheTimerId;
                if (payload != null && timerId != 0 && timerId == msgId &&
                        (int) payload == 0) {
                    // This shares errorCount with the reply timeout, so the third error of either
                    // kind fails the task. Otherwise the value is resent after 5 s.
                    if (++errorCount > 2) {
                        fail();
                        return false;
                    }
                    retryCount = 0;
                    TaskScheduler.getInstance().resetTask(waitTimerId);
                    waitTimerId = 0;
                    sendTimerId = TaskScheduler.getInstance().sendDelayed(5000L, sendTimerId,
                            taskId);
                    return false;
                }
                return true;
            default:
                return false;
        }
    }
}
