/*
 * Runs one REST request for a single url under two scheduler timers and a retry budget. start arms
 * a cancel timer at timeoutSeconds and a give-up timer five seconds later, then calls p() on a v_2
 * holding this handle, the url, the settings and the timeout. Both timers and the retry delay come
 * back through onAbort by id. A reply in onModelResult either ends the task or schedules a retry,
 * and finish cancels the timers and the running future before handing result to complete.
 */
package app.remote;

import android.text.TextUtils;

import androidx.appcompat.widget.v_2;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.AppHelper;

import java.util.concurrent.FutureTask;

import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.data.holder.TaskData;
import app.http.ItemDispatcher;
import app.listener.ModelResultListener;
import log.LogManager;
import app.prefs.StringResources;

public final class RestOdHandle implements TaskHandle, ModelResultListener {
    public String url;
    public int timeoutSeconds;
    public int retryCount;
    /**
     * Set by the creator; raised to 5 when a failure message contains "dns ".
     */
    public int maxRetries;

    public int requestId;
    public int sessionId;
    public int taskTimerId;
    public int retryTimerId;
    public int timeoutTimerId;

    public v_2 task;
    public boolean timedOut;
    public TaskData result;

    @Override
    public void start(int requestId, int sessionId, Object params) {
        this.requestId = requestId;
        this.sessionId = sessionId;

        // 40 is the parse default. With 40, the cancel timer fires at 40000 ms and the give-up
        // timer at 45000 ms.
        timeoutSeconds = AppHelper.parseInt(BaseApplication.getSettingItemsController().settings.getDurationSecond(), 40);

        taskTimerId = TaskScheduler.getInstance()
                .sendDelayed(timeoutSeconds * 1000L, taskTimerId, this.requestId);

        timeoutTimerId = TaskScheduler.getInstance()
                .sendDelayed((timeoutSeconds + 5) * 1000L, timeoutTimerId, this.requestId);

        task = new v_2(0);
        task.n = null;
        task.p = this;
        task.r = url;
        task.o = BaseApplication.getSettingItemsController().settings;
        task.m = timeoutSeconds;
        task.p();
    }

    @Override
    public boolean handleEvent(Object data, int requestId, int requestId2, int what) {
        return false;
    }

    @Override
    public void onReply(int requestId2, Object obj) {
    }

    @Override
    public boolean finish(int taskId) {
        TaskScheduler.getInstance().resetTask(retryTimerId);
        retryTimerId = 0;

        TaskScheduler.getInstance().resetTask(taskTimerId);
        taskTimerId = 0;

        TaskScheduler.getInstance().resetTask(timeoutTimerId);
        timeoutTimerId = 0;

        if (task != null) {
            if ((FutureTask) task.n != null) {
                ItemDispatcher.getInstance().cancelTask((FutureTask) task.n);
                task.n = null;
            }
            task.o = null;
            task.p = null;
            task.q = null;
        }
        // result is cleared only after complete has received it.
        if (taskId > 0) {
            TaskScheduler.getInstance().complete(requestId, sessionId, result);
        }
        url = null;
        result = null;
        task = null;
        requestId = 0;
        return true;
    }

    @Override
    public String getName() {
        return "RstOdHandle";
    }

    @Override
    public int getToken() {
        return requestId;
    }

    @Override
    public void onAbort(int taskId) {
        // At the give-up timer the handle retries while the budget allows, and otherwise reports
        // the timeout text with status 0.
        if (timeoutTimerId == taskId) {
            timeoutTimerId = 0;
            if (retryCount < maxRetries && task != null) {
                // The delay grows with each attempt: 3000, 6000 and then 9000 ms for retryCount 0,
                // 1 and 2.
                retryTimerId = TaskScheduler.getInstance()
                        .sendDelayed((retryCount + 1) * 3000L, retryTimerId, requestId);
            } else {
                postResult(0, TaskScheduler.getInstance().context.getResources().getString(StringResources.timeout));
            }
        } else if (taskTimerId == taskId) {
            taskTimerId = 0;
            if (task != null) {
                if ((FutureTask) task.n != null) {
                    ItemDispatcher.getInstance().cancelTask((FutureTask) task.n);
                }
                timedOut = true;
            }
        } else if (retryTimerId == taskId) {
            retryTimerId = 0;
            ++retryCount;
            timedOut = false;
            LogManager.write("retry one time");
            taskTimerId = TaskScheduler.getInstance()
                    .sendDelayed(timeoutSeconds * 1000L, taskTimerId, requestId);
            timeoutTimerId = TaskScheduler.getInstance()
                    .sendDelayed((timeoutSeconds + 5) * 1000L, timeoutTimerId, requestId);
            task.p();
        }
    }

    @Override
    public void onModelResult(int seq, boolean changeServer, int status, Object result, String where) {
        // changeServer true ends the task with the given status and payload; otherwise the failure
        // may be retried.
        if (changeServer) {
            postResult(status, result);
        } else {
            // DNS failures get more retries
            if (!TextUtils.isEmpty(where) && where.contains("dns ")) {
                maxRetries = 5;
            }
            if (retryCount < maxRetries && task != null) {
                retryTimerId = TaskScheduler.getInstance()
                        .sendDelayed((retryCount + 1) * 3000L, retryTimerId, requestId);
            } else {
                // The message is replaced only when it is null or the generic error, and only
                // after the cancel timer fired.
                if (timedOut && (where == null || where.equals("error:unknown err"))) {
                    where = TaskScheduler.getInstance().context.getResources().getString(StringResources.timeout);
                }
                postResult(status, where);
            }
        }
    }

    public void postResult(int status, Object result) {
        this.result = new TaskData();
        this.result.status = status;
        this.result.payload = result;
        TaskScheduler.getInstance().remove(this.requestId);
    }
}
