package app.ini;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.LogUtils;
import com.google.android.gms.internal.measurement.DeviceInfo;

import app.config.AppConfig;
import app.data.Holder;
import app.data.IndexedText;
import app.data.TimedList;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;

import java.util.List;

import org.json.JSONException;

/**
 * Task that waits until the sender has a cache timer, sends the configured ping, and waits for an
 * IndexedText reply. reason is handed to complete() when finish gets a positive status.
 */
public final class PingHandle implements TaskHandle {

    public int reason;
    public int taskId;
    public int sequence;
    public int checkCount;
    public int failCount;
    public int checkTimerId;
    public int pingTimerId;
    public int retryCount;

    @Override
    public String getName() {
        return "PingHandle";
    }

    @Override
    public int getToken() {
        return taskId;
    }

    @Override
    public void onReply(int tag, Object payload) {
    }

    public final void terminate(int reason) {
        this.reason = reason;
        TaskScheduler.getInstance().remove(taskId);
    }

    @Override
    public void start(int id, int count, Object payload) {
        taskId = id;
        sequence = count;
        // The first check runs after 100 ms; later checks and reply waits run every 1 s.
        checkTimerId = TaskScheduler.getInstance().sendDelayed(100L, checkTimerId, taskId);
    }

    @Override
    public void onAbort(int id) {
        if (pingTimerId == id) {
            pingTimerId = 0;
            // After 30 one-second ticks without a reply, the task ends with reason 4.
            if (++retryCount < 30) {
                pingTimerId = TaskScheduler.getInstance().sendDelayed(1000L, pingTimerId, taskId);
            } else {
                LogUtils.log("PgTmot");
                retryCount = 0;
                terminate(4);
            }
        } else if (checkTimerId == id) {
            checkTimerId = 0;
            // When StorageUtils.isNetworkAvailable() is false, the task is removed with reason left as it stands.
            if (!StorageUtils.isNetworkAvailable()) {
                TaskScheduler.getInstance().remove(taskId);
            } else if (ServerControlHandler.getInstance().cacheTimerId != 0) {
                try {
                    AppConfig config = BaseApplication.getSettingItemsController().settings;
                    String headerText = config.lastRefresh;
                    String noticeText = config.coverUrl;
                    String mixing = config.bodyText;
                    String rollingLink = config.footerLink;
                    // A null footer link is sent as an empty string. The other fields are passed
                    // as they are.
                    if (rollingLink == null) {
                        rollingLink = "";
                    }
                    final String json = DeviceInfo.pingJson(headerText, noticeText, mixing, rollingLink);
                    ServerControlHandler.getInstance().sendData(json);
                    retryCount = 0;
                    pingTimerId = TaskScheduler.getInstance().sendDelayed(1000L, pingTimerId, taskId);
                } catch (JSONException e) {
                    e.getMessage();
                    terminate(1);
                }
            } else {
                // Every 6 failed checks count as one failure and call scheduleDelayed. On the 7th
                // failure, about 42 checks in, the task is removed.
                if (++checkCount > 5) {
                    failCount++;
                    ServerControlHandler.getInstance().scheduleDelayed();
                    checkCount = 0;
                    if (failCount > 6) {
                        TaskScheduler.getInstance().remove(taskId);
                    }
                }
                checkTimerId = TaskScheduler.getInstance().sendDelayed(1000L, checkTimerId, taskId);
            }
        }
    }

    @Override
    public boolean finish(int status) {
        // Both timers are reset and zeroed first, so a late onAbort cannot match them.
        TaskScheduler.getInstance().resetTask(checkTimerId);
        checkTimerId = 0;
        TaskScheduler.getInstance().resetTask(pingTimerId);
        pingTimerId = 0;
        // Completion is reported only for a positive status.
        if (status > 0) {
            TaskScheduler.getInstance().complete(taskId, sequence, reason);
        }
        taskId = 0;
        return true;
    }

    @Override
    public boolean handleEvent(Object payload, int type, int msgId, int targetToken) {
        switch (type) {
            case 555:
                if (payload == null) {
                    terminate(1);
                } else {
                    Holder holder = (Holder) payload;
                    List<Object> events = ((TimedList) holder.value).items;
                    if (events != null) {
                        boolean handled = false;
                        for (Object item : events) {
                            if (item instanceof IndexedText) {
                                // Any IndexedText stops the reply timeout. Index 0 is success; any
                                // other index ends with reason 1.
                                TaskScheduler.getInstance().resetTask(pingTimerId);
                                pingTimerId = 0;
                                IndexedText refresh = (IndexedText) item;
                                if (refresh.index == 0) {
                                    AppConfig config = BaseApplication
                                            .getSettingItemsController().settings;
                                    final String uri = refresh.text;
                                    if (uri != null) {
                                        // The link is stored, and 527/9 broadcast, only when it is
                                        // new or differs from the stored one.
                                        if (config.footerLink == null) {
                                            config.footerLink = uri;
                                            TaskScheduler.getInstance().sendMessage(null, 527, 9, 0);
                                        } else if (!config.footerLink.equals(uri)) {
                                            config.footerLink = uri;
                                            TaskScheduler.getInstance().sendMessage(null, 527, 9, 0);
                                        }
                                    }
                                    reason = 0;
                                    TaskScheduler.getInstance().remove(taskId);
                                    return true;
                                }
                                terminate(1);
                                handled = true;
                            }
                        }
                        return handled;
                    } else {
                        terminate(1);
                        return false;
                    }
                }
                return true;
            case 554:
                terminate(1);
                return true;
            case 553:
                int defaultId = ServerControlHandler.getInstance().cacheTimerId;
                // A 553 with payload 0 for the sender's current cache timer id ends with reason 4.
                // Other 553 events are consumed without effect.
                if (payload != null && defaultId != 0 && defaultId == msgId &&
                        (int) payload == 0) {
                    terminate(4);
                    return true;
                }
                return true;
            default:
                return false;
        }
    }
}
