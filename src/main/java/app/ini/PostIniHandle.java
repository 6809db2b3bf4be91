package app.ini;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.StorageUtils;

import app.config.AppConfig;
import app.data.Counter;
import app.data.Holder;
import app.data.TimedList;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.ipc.MessengerIpcClient;
import app.listener.ModelResultListener;
import app.task3.TaskManager;
import app.view.ListTask;

import java.util.List;

/**
 * Task that builds ini content through the model executor, sends it once the sender is online, and
 * waits for a Counter reply. Items left over from a failed model result are loaded as a follow-up
 * request with id 1.
 */
public final class PostIniHandle implements TaskHandle, ModelResultListener {

    public boolean finished;
    public boolean forceUpdate;
    public int taskId;
    public int sequence;
    public int checkCount;
    public String iniContent;
    public int timerId;
    public int readTimerId;
    public int retryCount;
    public int failCount;
    public int reloadCount;
    public MessengerIpcClient iniTask;
    public List iniItems;

    @Override
    public String getName() {
        return "PostIniHandle";
    }

    @Override
    public int getToken() {
        return taskId;
    }

    @Override
    public void onReply(int tag, Object payload) {
    }

    @Override
    public void start(int id, int count, Object obj) {
        taskId = id;
        sequence = count;
        iniTask = new MessengerIpcClient(this, 0, 3);
        AppConfig settings = BaseApplication.getSettingItemsController().settings;
        ListTask query = new ListTask();
        query.config = settings;
        query.items = null;
        query.forceUpdate = forceUpdate;
        iniTask.request = query;
        // When execute returns null, the request reference is cleared.
        if ((iniTask.task = TaskManager.getInstance().execute((ListTask) iniTask.request, iniTask)) == null) {
            iniTask.request = null;
        }
    }

    @Override
    public void onAbort(int id) {
        if (timerId == id) {
            timerId = 0;
            // Each send gets 30 one-second ticks for a reply. It is reloaded twice, and the third
            // timeout removes the task, about 90 s in all.
            if (++retryCount < 30) {
                timerId = TaskScheduler.getInstance().sendDelayed(1000L, timerId, taskId);
            } else {
                retryCount = 0;
                if (++reloadCount > 2) {
                    TaskScheduler.getInstance().remove(taskId);
                } else {
                    // The old request is released before a new one replaces it.
                    MessengerIpcClient iniTask = this.iniTask;
                    if (iniTask != null) {
                        iniTask.cancel();
                        this.iniTask = null;
                    }
                    this.iniTask = new MessengerIpcClient(this, 0, 3);
                    AppConfig settings = BaseApplication.getSettingItemsController().settings;
                    this.iniTask.sendList(settings, null);
                }
            }
        } else if (readTimerId == id) {
            readTimerId = 0;
            if (!StorageUtils.isNetworkAvailable()) {
                TaskScheduler.getInstance().remove(taskId);
            } else if (ServerControlHandler.getInstance().online) {
                ServerControlHandler.getInstance().sendData(iniContent);
                retryCount = 0;
                timerId = TaskScheduler.getInstance().sendDelayed(1000L, timerId, taskId);
            } else {
                // Every 6 offline checks add one failure. The 4th failure calls scheduleDelayed
                // once, and the 8th removes the task.
                if (++checkCount > 5) {
                    failCount++;
                    if (failCount == 4) {
                        ServerControlHandler.getInstance().scheduleDelayed();
                    }
                    checkCount = 0;
                    if (failCount > 7) {
                        TaskScheduler.getInstance().remove(taskId);
                    }
                }
                readTimerId = TaskScheduler.getInstance().sendDelayed(1000L, readTimerId, taskId);
            }
        }
    }

    @Override
    public boolean finish(int status) {
        // Timers are cleared before completion. finished is the result passed to complete().
        TaskScheduler.getInstance().resetTask(readTimerId);
        readTimerId = 0;
        TaskScheduler.getInstance().resetTask(timerId);
        timerId = 0;
        if (status > 0) {
            TaskScheduler.getInstance().complete(taskId, sequence, finished);
        }
        if (iniTask != null) {
            iniTask.cancel();
            iniTask = null;
        }
        // Items and content are dropped, so nothing carries over into a later start.
        if (iniItems != null) {
            iniItems.clear();
        }
        iniContent = null;
        iniItems = null;
        taskId = 0;
        return true;
    }

    @Override
    public boolean handleEvent(Object payload, int type, int msgId, int targetToken) {
        if (type == 555) {
            if (payload == null) {
                // A null payload is treated as finished, not as an error.
                finished = true;
                TaskScheduler.getInstance().remove(taskId);
                return true;
            }
            Holder holder = (Holder) payload;
            List<Object> events = ((TimedList) holder.value).items;
            if (events != null) {
                boolean handled = false;
                for (Object item : events) {
                    if (item instanceof Counter) {
                        TaskScheduler.getInstance().resetTask(timerId);
                        timerId = 0;
                        Counter msg = (Counter) item;
                        // Any Counter marks the task finished. A non-zero count ends it straight
                        // away.
                        finished = true;
                        // Count 0 with pending items loads them and keeps the task alive. Without
                        // items, shuffleOn is cleared, 527/9 is broadcast, and the task ends.
                        if (msg.count == 0) {
                            if (iniItems != null && iniItems.size() > 0) {
                                if (iniTask != null) {
                                    iniTask.cancel();
                                }
                                iniTask = new MessengerIpcClient(this, 1, 3);
                                AppConfig settings = BaseApplication.getSettingItemsController().settings;
                                iniTask.sendList(settings, iniItems);
                                iniItems = null;
                                return true;
                            }
                            BaseApplication.getSettingItemsController().settings.shuffleOn = false;
                            TaskScheduler.getInstance().sendMessage(null, 527, 9, 0);
                            TaskScheduler.getInstance().remove(taskId);
                            return true;
                        }
                        TaskScheduler.getInstance().remove(taskId);
                        handled = true;
                    }
                }
                return handled;
            } else {
                TaskScheduler.getInstance().remove(taskId);
            }
            return false;
        }
        return false;
    }

    @Override
    public void onModelResult(int requestId, boolean success, int index, Object data, String jsonString) {
        // Success with data means content is ready, and sending starts after 100 ms. Success with
        // null means there is nothing to send. A failed result carries the list of remaining items
        // as its data.
        if (success) {
            if (data != null) {
                retryCount = 0;
                iniContent = (String) data;
                readTimerId = TaskScheduler.getInstance().sendDelayed(100L, readTimerId, taskId);
            } else {
                BaseApplication.getSettingItemsController().settings.shuffleOn = false;
                TaskScheduler.getInstance().sendMessage(null, 527, 9, 0);
                finished = true;
                TaskScheduler.getInstance().remove(taskId);
            }
        } else {
            if (iniItems != null) {
                iniItems.clear();
            }
            iniItems = (List) data;
        }
    }
}
