package app.task5;

import com.evsavex.base.BaseApplication;

import java.util.ArrayList;
import java.util.concurrent.FutureTask;

import app.config.AppConfig;
import app.data.holder.TaskData;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.listener.ModelResultListener;
import app.order.OrderSearchTask;
import app.task.EmailTask;
import app.task3.BackgroundTask;
import app.task3.TaskManager;
import app.tasks3.MultiTaskHolder;
import log.LogManager;

/**
 * Checks one path's reply for new orders, as a child task of MltRestHandle. Status 1 is the reply
 * of the order server (text, JSON or compact XML orders, a 0xFE frame, !PARM: lines or an HTML
 * error page), checked by OrderSearchTask; status 2 is the list of mails from EmailReceiveHandle,
 * checked by EmailTask's mail order check (kind 4). Those tasks save each new order under
 * evsavex/Cache/pendingOrder. The reply to MltRestHandle is a TaskData: count 0 when the data was
 * checked, 1 with the order status in status (2 data error, 3 discarded, 4 old order, other no
 * data) when nothing usable came, 5 when a new order was saved or the check could not run (either
 * way the pending orders are looked up again).
 */
public final class OrderListTask implements TaskHandle, ModelResultListener {
    public final int status;
    public final int pathIndex;
    public Object data;
    public ArrayList orderNos;
    public int taskId;
    public int parentId;
    // 1 once the data was handed out to its check
    public int nextIndex;
    public boolean foundNewOrder;
    public MultiTaskHolder holder;
    public TaskData result;

    public OrderListTask(int status, int pathIndex, Object data, ArrayList orderNos) {
        this.status = status;
        this.pathIndex = pathIndex;
        this.data = data;
        this.orderNos = orderNos;
    }

    @Override
    public String getName() {
        return "OdLstHandle";
    }

    @Override
    public int getToken() {
        return taskId;
    }

    @Override
    public void start(int taskId, int parentId, Object obj) {
        this.taskId = taskId;
        this.parentId = parentId;
        result = new TaskData();
        result.count = 5;
        if (!checkNext()) {
            TaskScheduler.getInstance().remove(taskId);
        }
    }

    /**
     * Starts the check of the next piece of data; false when there is none left or it could not
     * be started.
     */
    public boolean checkNext() {
        AppConfig settings = BaseApplication.getSettingItemsController().settings;
        BackgroundTask check;
        if (status == 2) {
            if (data == null || nextIndex > 0) {
                return false;
            }
            nextIndex = 1;
            // the mail order check (CkElOdr): known numbers, the mails, the settings
            EmailTask mails = new EmailTask(4);
            mails.firstArg = orderNos;
            mails.items = data;
            mails.secondArg = settings;
            check = mails;
        } else {
            if (data == null || nextIndex > 0) {
                return false;
            }
            nextIndex = 1;
            check = new OrderSearchTask(data, pathIndex, orderNos, settings);
        }
        holder = new MultiTaskHolder(8);
        holder.primary = this;
        holder.secondary = TaskManager.getInstance().execute(check, holder);
        return holder.secondary != null;
    }

    /**
     * Results of OrderSearchTask / EmailTask: 5 a new order was saved (or, failed, the
     * error text), 1 the check found no new order (data is its status), 2 a frame or parameter
     * lines were handled, 3 a command text, 4 a JSON exception before the final result.
     */
    @Override
    public void onModelResult(int i, boolean success, int code, Object data, String message) {
        switch (code) {
            case 5:
                if (success) {
                    foundNewOrder = true;
                    result.count = 5;
                } else if (!foundNewOrder) {
                    LogManager.write("check order: " + data);
                    result.count = 1;
                    result.status = 2;
                    result.note = data;
                }
                break;
            case 1:
                if (!foundNewOrder) {
                    result.count = 1;
                    result.status = data != null ? (Integer) data : 1;
                }
                break;
            case 2:
            case 3:
                if (data != null) {
                    LogManager.write("check order: " + data);
                }
                if (!foundNewOrder) {
                    result.count = 0;
                }
                break;
            default:
                // 4: the final result still follows
                LogManager.write("check order: " + data);
                return;
        }
        if (!checkNext()) {
            TaskScheduler.getInstance().remove(taskId);
        }
    }

    @Override
    public boolean handleEvent(Object obj, int i, int i2, int i3) {
        return false;
    }

    @Override
    public void onAbort(int i) {
    }

    @Override
    public void onReply(int i, Object obj) {
    }

    /**
     * Cancels a running check and, for a positive taskId, hands the result to MltRestHandle.
     */
    @Override
    public boolean finish(int taskId) {
        if (holder != null) {
            if ((FutureTask) holder.secondary != null) {
                TaskManager.getInstance().remove2((FutureTask) holder.secondary);
            }
            holder.primary = null;
            holder.secondary = null;
            holder = null;
        }
        if (taskId > 0) {
            TaskScheduler.getInstance().complete(this.taskId, parentId, result);
        }
        data = null;
        orderNos = null;
        result = null;
        this.taskId = 0;
        return true;
    }
}
