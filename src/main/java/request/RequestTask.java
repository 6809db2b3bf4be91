package request;

import java.util.ArrayList;

import app.data.holder.TaskData;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.remote.MltRestHandle;
import log.LogManager;
import message.MessageData;

/**
 * One poll of the order server for IdleHandler (mode 4): runs MltRestHandle over the configured
 * paths, with the pending order numbers in orderIds so that known orders are not saved again. The
 * reply is a MessageData: code 0 with the error text when the request failed, otherwise the
 * MltRestHandle status (1 or 2) with the collected tips.
 */
public final class RequestTask implements TaskHandle {
    public int mode;
    public boolean retry;
    public boolean silent;
    public ArrayList orderIds;
    public StringBuilder log;
    public int taskId;
    public int parentId;
    public int restTaskId;
    public MessageData result;

    @Override
    public String getName() {
        return "RequestTask";
    }

    @Override
    public int getToken() {
        return taskId;
    }

    @Override
    public void start(int taskId, int parentId, Object obj) {
        this.taskId = taskId;
        this.parentId = parentId;
        MltRestHandle rest = new MltRestHandle();
        rest.extras = orderIds;
        restTaskId = TaskScheduler.getInstance().createTask(rest, taskId, null);
        if (restTaskId <= 0) {
            restTaskId = 0;
            TaskScheduler.getInstance().remove(taskId);
        }
    }

    @Override
    public void onReply(int childId, Object obj) {
        if (restTaskId != childId) {
            return;
        }
        restTaskId = 0;
        TaskData reply = (TaskData) obj;
        // a null reply (nothing was configured to poll) counts as done
        result = new MessageData();
        result.code = reply != null ? reply.status : 1;
        result.status = mode;
        result.message = reply != null ? reply.payload : null;
        if (!silent && log != null && result.message != null) {
            log.append(result.message);
            LogManager.write("request: " + log);
        }
        TaskScheduler.getInstance().remove(taskId);
    }

    @Override
    public boolean handleEvent(Object obj, int i, int i2, int i3) {
        return false;
    }

    @Override
    public void onAbort(int i) {
    }

    @Override
    public boolean finish(int taskId) {
        TaskScheduler.getInstance().remove(restTaskId);
        restTaskId = 0;
        if (taskId > 0) {
            TaskScheduler.getInstance().complete(this.taskId, parentId, result);
        }
        orderIds = null;
        result = null;
        this.taskId = 0;
        return true;
    }
}
