package search;

import java.util.concurrent.FutureTask;

import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.task.EmailTask;
import app.task3.TaskManager;
import app.task3.ThreadResultListener;
import message.MessageData;

/**
 * Looks for the orders waiting under evsavex/Cache/pendingOrder (EmailTask kind 1) for IdleHandler.
 * The reply is a MessageData with code 1, the record list in message and the DataItem array in
 * extra; null when no order waits; code 0 when the search failed.
 */
public final class SearchTask implements TaskHandle, ThreadResultListener {
    public static volatile SearchTask instance;

    public int taskId;
    public int parentId;
    public FutureTask future;
    public MessageData result;

    @Override
    public String getName() {
        return "SearchTask";
    }

    @Override
    public int getToken() {
        return taskId;
    }

    @Override
    public void start(int taskId, int parentId, Object obj) {
        this.taskId = taskId;
        this.parentId = parentId;
        result = null;
        future = TaskManager.getInstance().execute(new EmailTask(1), this);
        if (future == null) {
            TaskScheduler.getInstance().remove(taskId);
        }
    }

    /**
     * EmailTask posts code 0 with the records (or null when nothing was read), then code 1 with
     * the DataItem array.
     */
    @Override
    public void onThreadResult(Object task, boolean success, int what, Object data) {
        if (task != future) {
            return;
        }
        if (!success) {
            result = new MessageData();
            result.code = 0;
        } else if (what == 0) {
            if (data == null) {
                result = null;
            } else {
                result = new MessageData();
                result.code = 1;
                result.message = data;
                // the items follow as code 1
                return;
            }
        } else if (result != null) {
            result.extra = data;
        }
        future = null;
        TaskScheduler.getInstance().remove(taskId);
    }

    @Override
    public boolean handleEvent(Object obj, int what, int arg, int target) {
        return false;
    }

    @Override
    public void onAbort(int timerId) {
    }

    @Override
    public void onReply(int childId, Object obj) {
    }

    @Override
    public boolean finish(int reason) {
        if (future != null) {
            TaskManager.getInstance().remove2(future);
            future = null;
        }
        if (reason > 0) {
            TaskScheduler.getInstance().complete(taskId, parentId, result);
        }
        result = null;
        taskId = 0;
        return true;
    }
}
