package app.ini;

import com.evsavex.base.BaseApplication;

import app.config.AppConfig;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.ipc.MessengerIpcClient;
import app.listener.ModelResultListener;
import app.task2.EmojiInitTask;
import app.task4.StartupTask;

import java.util.List;

/**
 * Task that reads ini data through EmojiInitTask, then loads any collected items through a MessengerIpcClient
 * with request id 2. finished is the result passed to complete().
 */
public final class ReadIniHandler implements TaskHandle, ModelResultListener {

    public boolean favoriteRead;
    public boolean finished;
    public int taskId;
    public int sequence;
    public List items;
    public EmojiInitTask loader;
    public MessengerIpcClient iniTask;

    @Override
    public String getName() {
        return "ReadIniHandler";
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
        loader = new EmojiInitTask(1, this);
        StartupTask task = new StartupTask(3);
        loader.setTask(task);
    }

    @Override
    public void onAbort(int id) {
    }

    @Override
    public boolean finish(int status) {
        if (status > 0) {
            TaskScheduler.getInstance().complete(taskId, sequence, finished);
        }
        if (loader != null) {
            loader.v();
            loader = null;
        }
        if (items != null) {
            items.clear();
            items = null;
        }
        if (iniTask != null) {
            iniTask.cancel();
            iniTask = null;
        }
        taskId = 0;
        return true;
    }

    @Override
    public boolean handleEvent(Object obj, int type, int p1, int p2) {
        return false;
    }

    @Override
    public void onModelResult(int requestId, boolean success, int p1, Object data, String p4) {
        // Request 1 is the first read. A failed result carries the item list for the follow-up
        // request, not an error. Any other request id ends the task as finished.
        if (requestId == 1) {
            if (success) {
                if (data != null) {
                    if (loader != null) {
                        loader.v();
                        loader = null;
                    }
                    // The read data is forwarded to the sender only when favoriteRead is set.
                    if (favoriteRead) {
                        final String json = (String) data;
                        ServerControlHandler.getInstance().sendData(json);
                    }
                    if (items != null && items.size() > 0) {
                        iniTask = new MessengerIpcClient(this, 2, 3);
                        AppConfig settings = BaseApplication.getSettingItemsController().settings;
                        iniTask.sendList(settings, items);
                    } else {
                        finished = true;
                        TaskScheduler.getInstance().remove(taskId);
                    }
                } else {
                    // Success without data ends the task with finished still false.
                    TaskScheduler.getInstance().remove(taskId);
                }
            } else {
                items = (List) data;
            }
        } else {
            finished = true;
            TaskScheduler.getInstance().remove(taskId);
        }
    }
}
