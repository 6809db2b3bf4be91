/*
 * Runs one ApiRequest as a scheduler task with timeouts and retries, and hands the result back
 * through TaskScheduler. create builds the request with this instance as listener; start sends it
 * and arms two timers, timeout and timeout plus 5 seconds. onAbort matches a fired id against the
 * stored ids: the first timer cancels the dispatch task, and the second timer and the retry task
 * resend. onModelResult schedules retries on failure and passes success to startRequest, which
 * stores the result and either waits for a command task or removes the request. finish cancels all
 * of it, completes the request when status is positive and drops every reference.
 */
package app.retry;

import android.text.TextUtils;

import app.command.CommandHandler;
import app.data.holder.TaskData;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.http.ItemDispatcher;
import app.listener.ModelResultListener;
import app.request2.ApiRequest;
import app.res.Strings;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.AppHelper;

import app.prompt.DialogArgs;

import log.LogManager;

public final class RetryRequest implements TaskHandle, ModelResultListener {
    /**
     * Scheduler id of this task, set in start; every timer and child task is created under it.
     */
    public int requestId;
    public int subId;
    /**
     * Seconds before the first timer fires; the second fires 5 seconds later.
     */
    public int timeoutSeconds;
    /**
     * Shared by the timer path in onAbort and the failure path in onModelResult, so both count
     * toward the same limit.
     */
    public int retryCount;
    /**
     * Command task started by startRequest; onReply waits for its id.
     */
    public int responseTaskId;
    public int timerId;
    public int secondTimerId;
    /**
     * Error tip dialog task created on the third failure.
     */
    public int tipTaskId;
    /**
     * Delayed resend scheduled by onModelResult.
     */
    public int retryTaskId;
    public int modelType;
    public String name;
    public TaskData result;
    public ApiRequest requestModel;
    /**
     * True while the error ring started in onModelResult may still be playing; cleared when it is
     * stopped.
     */
    public boolean pendingAbort;


    public static RetryRequest create(int modelType, String label, String deviceId, String operatorCode,
                                      String time, String accessKey, String payload, int tagId) {
        RetryRequest instance = new RetryRequest();

        instance.retryCount = 0;
        instance.pendingAbort = false;
        // Timeout read from the interval setting through AppHelper.parseInt, with 40 as the other
        // argument; start reads it again.
        instance.timeoutSeconds = AppHelper.parseInt(
                BaseApplication.getSettingItemsController().settings
                        .getIntervalSpec(), 40);
        instance.modelType = modelType;
        instance.name = label;
        // This instance is the last argument, as the listener of the ApiRequest.
        instance.requestModel = new ApiRequest(modelType, label, deviceId, operatorCode,
                time, accessKey, payload, instance.timeoutSeconds, instance);
        return instance;
    }



    /**
     * Records the final status and text and ends the request's waiting; payload is cast to String,
     * so callers pass a String or null.
     */
    public final void startRequest(int code, Object payload) {
        String text = (String) payload;
        if (this.result == null) {
            this.result = new TaskData();
        }
        this.result.status = code;
        this.result.payload = text;
        // Both timers are cancelled and zeroed so neither can resend after a result is in.
        TaskScheduler.getInstance().resetTask(this.timerId);
        this.timerId = 0;
        TaskScheduler.getInstance().resetTask(this.secondTimerId);
        this.secondTimerId = 0;
        // Only when bit 0x20 of orderFunction (callback messages) is set and the text parses as a
        // command does the task stay alive. It then waits for that command in onReply; otherwise
        // it is removed at once.
        boolean customCommand = (BaseApplication.getSettingItemsController().settings
                .statusFlags & 0x20) > 0;
        if (customCommand && !TextUtils.isEmpty(text)
                && CommandHandler.parseCommand(text.toCharArray(), null) != null) {
            String label = BaseApplication.getSettingItemsController().settings
                    .getCommandLabel(this.modelType, this.name);
            this.responseTaskId = TaskScheduler.getInstance().createTask(
                    CommandHandler.create(text, label, null, true), this.requestId, null);
        } else {
            TaskScheduler.getInstance().remove(this.requestId);
        }
    }


    @Override
    public final void onReply(int taskId, Object data) {
        // The command task's reply data is stored as result.extra before the request is removed; a
        // reply from the tip task only clears its id.
        if (this.responseTaskId == taskId) {
            this.responseTaskId = 0;
            if (data != null) {
                TaskData result = this.result;
                if (result != null) {
                    result.extra = data;
                }
            }
            TaskScheduler.getInstance().remove(this.requestId);
        } else if (this.tipTaskId == taskId) {
            this.tipTaskId = 0;
        }
    }


    @Override
    public final String getName() {
        return "CbkWHandle";
    }



    @Override
    public final void start(int requestId, int subId, Object data) {
        this.requestId = requestId;
        this.subId = subId;
        this.timeoutSeconds = 40;
        this.timeoutSeconds = AppHelper.parseInt(
                BaseApplication.getSettingItemsController().settings
                        .getIntervalSpec(), 40);
        this.requestModel.request();
        // With timeoutSeconds 40 the first timer fires at 40000 ms and the second at 45000 ms;
        // each call is given the current id and its return value replaces it.
        this.timerId = TaskScheduler.getInstance().sendDelayed(this.timeoutSeconds * 1000, this.timerId, this.requestId);
        this.secondTimerId = TaskScheduler.getInstance().sendDelayed((this.timeoutSeconds + 5) * 1000, this.secondTimerId, this.requestId);
    }


    @Override
    public final void onAbort(int code) {
        ApiRequest requestModel;
        // Second timer counts one attempt and resends while fewer than 3 are counted: from 0 it
        // resends on counts 1 and 2 and gives up with status 0 on count 3.
        if (code == this.secondTimerId) {
            this.secondTimerId = 0;
            this.retryCount = this.retryCount + 1;
            // Any error ring from the third failure is stopped before the next attempt.
            if (this.pendingAbort) {
                this.pendingAbort = false;
                AppHelper.stopRing(this.requestId);
            }
            if (this.retryCount < 3) {
                requestModel = this.requestModel;
                if (requestModel != null) {
                    requestModel.request();
                    this.timerId = TaskScheduler.getInstance().sendDelayed(this.timeoutSeconds * 1000, this.timerId, this.requestId);
                    this.secondTimerId = TaskScheduler.getInstance().sendDelayed((this.timeoutSeconds + 5) * 1000, this.secondTimerId, this.requestId);
                } else {
                    LogManager.write("Request model is null.");
                    this.startRequest(0, null);
                }
            } else {
                LogManager.write("Request failed.");
                this.startRequest(0, null);
            }
        } else if (code == this.timerId) {
            this.timerId = 0;
            requestModel = this.requestModel;
            if (requestModel != null && requestModel.task != null) {
                ItemDispatcher.getInstance().cancelTask(requestModel.task);
            }
        } else if (code == this.retryTaskId) {
            this.retryTaskId = 0;
            requestModel = this.requestModel;
            if (requestModel != null) {
                requestModel.request();
                this.timerId = TaskScheduler.getInstance().sendDelayed(this.timeoutSeconds * 1000, this.timerId, this.requestId);
                this.secondTimerId = TaskScheduler.getInstance().sendDelayed((this.timeoutSeconds + 5) * 1000, this.secondTimerId, this.requestId);
            } else {
                this.startRequest(0, null);
            }
        }
    }


    @Override
    public final boolean handleEvent(Object executor, int code, int timerId, int taskId) {
        return false;
    }


    /**
     * The scheduler id set in start; 0 before start and after finish.
     */
    @Override
    public final int getToken() {
        return this.requestId;
    }


    @Override
    public final void onModelResult(int resultCode, boolean success, int subCode, Object data, String message) {
        // Counting from 0, failures 1 and 2 retry after 1000 ms, the third after 3000 ms, and the
        // fourth ends the request with startRequest(0, null); the count is shared with onAbort's
        // timer retries.
        if (!success) {
            this.retryCount = this.retryCount + 1;
            if (this.retryCount <= 3) {
                if (this.requestModel != null) {
                    int delay = 1000;
                    boolean retryOnError = (BaseApplication.getSettingItemsController().settings
                            .itemCount & 2) > 0;
                    // Unless bit 1 of itemCount (HTTP errors hidden) is set, only the third failure
                    // also shows a 4000 ms error tip and waits 3000 ms instead of 1000 ms.
                    if (!retryOnError && this.retryCount > 2) {
                        this.pendingAbort = true;
                        AppHelper.playRing(this.requestId, 1, -1);
                        delay = 3000;
                        this.tipTaskId = TaskScheduler.getInstance().createChildTask(this.tipTaskId,
                                DialogArgs.create(2, 0,
                                        Strings.tips_error, 4000, message), this.requestId);
                    }
                    // Each failure replaces retryTaskId; onAbort matches the fired id and resends.
                    this.retryTaskId = TaskScheduler.getInstance().sendDelayed(delay, this.retryTaskId, this.requestId);
                } else {
                    this.startRequest(0, (Object) null);
                }
            } else {
                this.startRequest(0, (Object) null);
            }
        } else {
            // data is cast to String in startRequest.
            this.startRequest(resultCode, data);
        }
    }


    /**
     * Tears down in order: stop any ring, cancel the retry and both timers, remove the tip and
     * command tasks, then complete the request with result only when status > 0.
     */
    @Override
    public final boolean finish(int status) {
        if (this.pendingAbort) {
            this.pendingAbort = false;
            AppHelper.stopRing(this.requestId);
        }

        TaskScheduler.getInstance().resetTask(this.retryTaskId);
        this.retryTaskId = 0;
        TaskScheduler.getInstance().remove(this.tipTaskId);
        TaskScheduler.getInstance().resetTask(this.timerId);
        this.timerId = 0;
        TaskScheduler.getInstance().resetTask(this.secondTimerId);
        this.secondTimerId = 0;
        TaskScheduler.getInstance().remove(this.responseTaskId);
        if (status > 0) {
            // complete runs before result is nulled below, so it receives the stored TaskData.
            TaskScheduler.getInstance().complete(this.requestId, this.subId, this.result);
        }

        ApiRequest requestModel = this.requestModel;
        if (requestModel != null) {
            if (requestModel.task != null) {
                ItemDispatcher.getInstance().cancelTask(requestModel.task);
                requestModel.task = null;
            }

            // With the model's references cleared and requestModel null afterwards, any later
            // resend path in onAbort or onModelResult falls to startRequest(0, null) instead of
            // sending.
            requestModel.settings = null;
            requestModel.callback = null;
            requestModel.context = null;
            requestModel.requestUrl = null;
            requestModel.deviceId = null;
            requestModel.operatorCode = null;
            requestModel.time = null;
            requestModel.accessKey = null;
            requestModel.submitText = null;
            requestModel.handler = null;
        }

        this.result = (TaskData) null;
        this.name = (String) null;
        this.requestModel = (ApiRequest) null;
        this.requestId = 0;
        return true;
    }
}
