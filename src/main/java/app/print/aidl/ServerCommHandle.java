/*
 * Task handle whose behaviour is selected by kind. Kind 0 binds ServerAidlService, arms a delayed
 * message whose id is kept in pendingId, and owns the PrintCallbackStub in receiver. Its finish
 * unbinds, disconnects the callback and clears the static instance so getInstance can create a new
 * one. Other kinds open GcMenuListDialog with the String[] in receiver, then report its integer
 * reply through resultCode and a weakly held TaskCallback. finish zeroes taskId and pendingId in
 * both modes.
 */
package app.print.aidl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evsavex.base.BaseApplication;
import com.evsavex.base.service.ServerAidlService;
import com.evsavex.gcdialog.dialog.task.GcMenuListDialog;
import com.evsavex.gcprinter.ServiceConnectionHandler;

import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.prefs.ServiceCallbackV2;
import widgetutil.TaskCallback;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class ServerCommHandle implements TaskHandle {

    /**
     * Id of the outstanding delayed message or dialog request. 0 means none, and onReply or
     * onAbort calls carrying another id are ignored.
     */
    public int pendingId;
    public int taskId;
    /**
     * Stored by start and passed back unchanged to TaskScheduler.complete in finish.
     */
    public int flags;
    /**
     * Kind 0 gets it from the webStatus passed to getInstance; other kinds get it from onReply,
     * and their finish hands it to complete.
     */
    public int resultCode;
    /**
     * Holds a ServiceCallbackV2 for kind 0 and a WeakReference to a TaskCallback for other kinds.
     * The casts here and in PrintCallbackStub depend on that split.
     */
    public Object callbackRef;
    /**
     * A ServiceConnectionHandler for kind 0, but a String used as the dialog type extra for other
     * kinds.
     */
    public Object extra;
    /**
     * The PrintCallbackStub for kind 0, the menu item array for other kinds.
     */
    public Object receiver;
    public final int kind;

    private final void dispatchEvent(int id, Object result) {
    }

    /**
     * Result callback for the pending request.
     *
     * @param id     id of the request
     * @param result result value
     */
    @Override
    public final void onReply(int id, Object result) {
        switch (kind) {
            case 0:
                break;
            default:
                // The result must be a non-null Integer because it is unboxed here. It is kept so
                // finish can forward it to complete.
                if (this.pendingId == id) {
                    this.pendingId = 0;
                    this.resultCode = (Integer) result;
                    TaskScheduler.getInstance().remove(this.taskId);
                }
                break;
        }
    }

    /**
     * Task type identifier (string)
     *
     * @return task type token/name
     */
    @Override
    public final String getName() {
        switch (kind) {
            case 0:
                return "ServerCommHandle";
            default:
                return "MnLtDHandle";
        }
    }

    /**
     * Integer identifier for management
     *
     * @return task id
     */
    @Override
    public final int getToken() {
        switch (kind) {
            default:
            case 0:
                return this.taskId;
        }
    }

    /**
     * Binds the server service (kind 0) or opens the menu dialog (other kinds).
     *
     * @param taskId task id
     * @param flags  task flags
     * @param extra  not used
     */
    @Override
    public final void start(int taskId, int flags, Object extra) {
        switch (kind) {
            case 0:
                this.taskId = taskId;
                this.flags = flags;
                // The connection object is kept in extra so finish can pass the same instance to
                // unbindService.
                this.extra = new ServiceConnectionHandler(this, 5);
                Intent intent = new Intent(TaskScheduler.getInstance().context, ServerAidlService.class);
                TaskScheduler.getInstance().context.bindService(intent, (ServiceConnectionHandler) this.extra, Context.BIND_AUTO_CREATE);
                // Arms a 10000 ms delayed message and keeps its id. onAbort with that id removes
                // the task, and finish passes it to resetTask.
                this.pendingId = TaskScheduler.getInstance().sendDelayed(10000L, pendingId, this.taskId);
                break;
            default:
                this.taskId = taskId;
                this.flags = flags;
                String[] menuItems = (String[]) receiver;
                // Without menu items there is nothing to show, so the task is removed at once.
                if (menuItems == null) {
                    TaskScheduler.getInstance().remove(this.taskId);
                    return;
                }

                Intent menuIntent = new Intent();
                menuIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                menuIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

                bundle.putSerializable("data", menuItems);
                menuIntent.putExtras(bundle);

                // For these kinds extra must be a String or the cast fails; idx is always 0.
                menuIntent.putExtra("type", (String) this.extra);
                menuIntent.putExtra("idx", 0);
                menuIntent.putExtra("titleColor", BaseApplication.getSettingItemsController().theme.themeColor);
                // The id returned for the dialog is what onReply later matches against.
                this.pendingId = TaskScheduler.getInstance().startActivityWithId(this.taskId, menuIntent, GcMenuListDialog.class);
                break;
        }
    }

    private final void dispatchStatus(int id) {
    }

    /**
     * Called when the pending request is aborted.
     *
     * @param id id of the request
     */
    @Override
    public final void onAbort(int id) {
        switch (kind) {
            case 0:
                // Only kind 0 reacts to aborts; other kinds ignore them.
                if (this.pendingId == id) {
                    this.pendingId = 0;
                    TaskScheduler.getInstance().remove(this.taskId);
                }
                break;
        }
    }

    /**
     * Releases the task.
     *
     * @param status completion status flag (0=cleanup only, >0=notify scheduler)
     * @return always true
     */
    @Override
    public final boolean finish(int status) {
        switch (kind) {
            case 0:
                // Exceptions from disconnect are swallowed so unbinding and the resets below still
                // run.
                ServiceCallbackV2 callback = (ServiceCallbackV2) this.callbackRef;
                if (callback != null) {
                    try {
                        callback.disconnect();
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
                this.callbackRef = null;
                this.receiver = null;
                if ((ServiceConnectionHandler) this.extra != null) {
                    TaskScheduler.getInstance().context.unbindService((ServiceConnectionHandler) this.extra);
                }
                // Clearing the singleton here is what lets getInstance create a new handle.
                instance = null;
                if (status > 0) {
                    // Kind 0 completes with a null result.
                    TaskScheduler.getInstance().complete(this.taskId, this.flags, null);
                }
                // The scheduler receives the armed message's id before pendingId is zeroed.
                TaskScheduler.getInstance().resetTask(this.pendingId);
                this.pendingId = 0;
                this.taskId = 0;
                break;
            default:
                TaskCallback taskCallback;
                TaskScheduler scheduler;
                Object empty = null;
                Reference reference = (WeakReference) this.callbackRef;
                if (reference != null) {
                    taskCallback = (TaskCallback) reference.get();
                    // A callback that has already been collected is skipped. Otherwise it is told
                    // of success with zeros before the reference is dropped.
                    if (taskCallback != null) {
                        taskCallback.onTaskSuccess(0, 0, empty);
                    }
                    this.callbackRef = empty;
                }
                this.pendingId = 0;
                if (status > 0) {
                    scheduler = TaskScheduler.getInstance();
                    scheduler.complete(this.taskId, this.flags, this.resultCode);
                }
                this.taskId = 0;
                break;
        }
        return true;
    }

    /**
     * 处理跨组件事件
     *
     * @param callback 事件源对象
     * @param event    事件类型 (5=注册回调)
     * @return true 表示事件被接受
     */
    @Override
    public final boolean handleEvent(Object callback, int event, int arg1, int arg2) {
        switch (kind) {
            case 0:
                return false;
            default:
                boolean accepted;
                // Only event 5 is accepted. A null callback clears the registration, and a
                // non-null one must be a TaskCallback or the cast fails.
                if (event != 5) {
                    accepted = false;
                } else {
                    if (callback != null) {
                        // A weak reference lets the callback be collected even while this handle
                        // is alive.
                        this.callbackRef = new WeakReference<>((TaskCallback) callback);
                    } else {
                        this.callbackRef = null;
                    }
                    accepted = true;
                }
                return accepted;
        }
    }

    public static ServerCommHandle instance;

    /**
     * Returns null, not the existing handle, when one already exists, so callers must handle null.
     * The second check inside the lock stops two threads from both creating one.
     */
    public static ServerCommHandle getInstance(int webStatus) {
        if (instance != null) {
            return null;
        }
        synchronized (ServerCommHandle.class) {
            ServerCommHandle created = null;
            if (instance != null) {
                return created;
            }
            created = new ServerCommHandle(0);
            created.resultCode = 0;
            // The stub gets this handle as its owner, so its calls use this handle's taskId and
            // callbackRef.
            created.receiver = new PrintCallbackStub(created);
            created.resultCode = webStatus;
            instance = created;
            return created;
        }
    }

    public ServerCommHandle(int kind) {
        this.kind = kind;
    }
}
