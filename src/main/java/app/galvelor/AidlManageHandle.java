/*
 * Keeps one process-wide task handle that binds to HtmlAidlService on demand, launches activities
 * for incoming ShortcutInfo requests and passes their results to the connected service callback.
 * The scheduler drives it: start records the task ids and may bind at once, handleEvent routes
 * numbered messages into dispatchMessage or into delayed rebind and retry messages, onAbort acts
 * on the tokens of those delayed messages, and finish tears everything down. Binding state lives
 * in wantBind (a binding is desired), bindPending (bindService was issued and not yet released)
 * and clientCallback, whose non-null value makes bindService2 do nothing. GalveLorStub holds this
 * same instance and clears its showing flag.
 */
package app.galvelor;

import android.content.Context;
import android.content.Intent;

import com.evsavex.base.BaseApplication;
import com.evsavex.base.service.HtmlAidlService;
import com.evsavex.gcprinter.ServiceConnectionHandler;

import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.print.handle.EmailSettingHandle;
import app.model4.ShortcutInfo;
import app.prefs.ServiceCallback2;

public final class AidlManageHandle implements TaskHandle {
    /**
     * Volatile so the double-checked locking in getInstance sees a fully built object; finish sets
     * it back to null, so the next getInstance builds a fresh handle.
     */
    public static volatile AidlManageHandle instance;
    public ServiceCallback2 clientCallback;
    public ServiceConnectionHandler connection;
    public int handleId;
    /**
     * Set after dispatchMessage launches an activity and cleared by GalveLorStub on flags 7; while
     * it is true, onAbort only reschedules instead of binding or releasing.
     */
    public boolean showing;
    public GalveLorStub stubBinder;
    public int subId;
    public boolean wantBind;
    /**
     * Set when bindService is issued and cleared only by start or releaseService, so repeated
     * bindService2 calls cannot bind twice.
     */
    public boolean bindPending;
    /**
     * Ids of delayed scheduler messages that onAbort compares tokens against; zero means none, and
     * the current id is handed back to sendDelayed when rescheduling.
     */
    public int pendingMsgId;
    public int retryMsgId;
    public boolean destroyed;

    @Override
    public void onReply(int token, Object result) {
    }

    /**
     * Builds the singleton under the class lock with all flags false, a stub binder and a
     * connection handler that both point back at the new instance.
     */
    public static AidlManageHandle getInstance() {
        if (AidlManageHandle.instance==null){
            synchronized (AidlManageHandle.class){
                if(AidlManageHandle.instance==null){
                    AidlManageHandle instance = new AidlManageHandle();
                    instance.showing = false;
                    instance.wantBind = false;
                    instance.bindPending = false;
                    instance.destroyed = false;
                    instance.clientCallback = null;
                    instance.stubBinder = new GalveLorStub(instance);
                    instance.connection = new ServiceConnectionHandler(instance, 3);
                    AidlManageHandle.instance = instance;
                }
            }
        }
        return AidlManageHandle.instance;
    }

    @Override
    public String getName() {
        return "AidlManageHandle";
    }

    @Override
    public int getToken() {
        return handleId;
    }

    /**
     * @param token    the event's arg1
     * @param messager the event's object, a {@link ShortcutInfo}
     */
    public void dispatchMessage(int token, Object messager) {
        // A null payload is ignored; a non-null one must be a ShortcutInfo or the cast throws,
        // which handleEvent catches.
        if (messager == null) {
            return;
        }

        ShortcutInfo info = (ShortcutInfo) messager;

        int action = info.requestCode;
        // Action 1 binds if no callback is connected, launches the target activity and returns
        // before notifying the callback.
        if (action == 1) {
            if (this.clientCallback == null) {
                bindService2(true);
            }

            Intent sIntent = info.intent;
            // The caller's token is attached as a string so the launched activity can report back
            // under it.
            sIntent.putExtra("main_handle_id", String.valueOf(token));

            TaskScheduler.getInstance().startActivityWithId(
                    this.handleId,
                    sIntent,
                    info.targetClass
            );

            showing = true;
            return;
        }

        // Action 0 also schedules a delayed message after 50 ms; onAbort later handles its token.
        if (action == 0) {
            pendingMsgId = TaskScheduler.getInstance().sendDelayed(
                    50L,
                    pendingMsgId,
                    handleId
            );
        }

        // Every action other than 1, including 0, is reported as notifyResult(token, action,
        // label); callback exceptions are printed and swallowed.
        ServiceCallback2 callback = this.clientCallback;
        if (callback != null) {
            try {
                callback.notifyResult(token, action, info.label);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * force bypasses wantBind, so dispatchMessage can bind even when binding was not requested.
     */
    public void bindService2(boolean force) {
        if (this.clientCallback != null) {
            return;
        }
        if (!this.bindPending) {
            if (force || this.wantBind) {
                Intent intent = new Intent(BaseApplication.getContext(), HtmlAidlService.class);
                BaseApplication.getContext().bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
                // The pending delayed message is reset and its id cleared, so a later onAbort with
                // that token no longer matches.
                TaskScheduler.getInstance().resetTask(this.pendingMsgId);
                this.pendingMsgId = 0;
                this.bindPending = true;
            }
        }
    }

    @Override
    public void start(int mainTaskId, int subTaskId, Object param) {
        this.handleId = mainTaskId;
        this.subId = subTaskId;
        // Connection state is cleared before deciding whether to bind.
        this.clientCallback = null;
        this.bindPending = false;
        int settingMode = BaseApplication.getSettingItemsController().settings.settingMode;
        int padType = BaseApplication.getSettingItemsController().settings.getPadType();
        boolean useXcloud = BaseApplication.getSettingItemsController().settings.useXcloud();
        // Because && binds tighter than ||, settingMode 4 with padType 2 and useXcloud false does
        // not bind, while useXcloud true binds regardless of mode.
        if ((settingMode == 3 || settingMode == 4) && padType == 1 || useXcloud) {
            this.wantBind = true;
            bindService2(false);
        }
    }

    @Override
    public void onAbort(int token) {
        // A matching pending token retries after 500 ms while an activity is showing, otherwise
        // binds or releases according to wantBind.
        if (pendingMsgId == token) {
            pendingMsgId = 0;
            if (showing) {
                pendingMsgId = TaskScheduler.getInstance().sendDelayed(500L, pendingMsgId, handleId);
                return;
            }
            if (wantBind) {
                bindService2(false);
            } else {
                releaseService();
            }
            return;
        }
        // A matching retry token waits 100 ms while showing, otherwise rebinds if binding is
        // wanted.
        if (retryMsgId == token) {
            retryMsgId = 0;
            if (showing) {
                retryMsgId = TaskScheduler.getInstance().sendDelayed(100L, retryMsgId, handleId);
            } else if (wantBind) {
                // Drop the current binding and bind again
                wantBind = false;
                // releaseService acts only when wantBind is false, hence the temporary clear
                // around it.
                releaseService();
                wantBind = true;
                bindService2(false);
            }
        }
    }

    @Override
    public boolean finish(int mainTaskId) {
        // Both delayed messages are reset first so neither reaches onAbort after teardown.
        TaskScheduler.getInstance().resetTask(pendingMsgId);
        pendingMsgId = 0;
        TaskScheduler.getInstance().resetTask(retryMsgId);
        retryMsgId = 0;
        this.destroyed = true;
        // Clearing wantBind before releaseService is what lets the release run.
        this.wantBind = false;
        releaseService();
        instance = null;
        // The scheduler is told of completion only for a positive mainTaskId.
        if (mainTaskId > 0) {
            TaskScheduler.getInstance().complete(handleId, subId, null);
        }
        this.connection = null;
        this.handleId = 0;
        this.stubBinder = null;
        return true;
    }

    @Override
    public boolean handleEvent(Object payload, int what, int arg1, int arg2) {
        // Message 536 is always consumed, even if dispatchMessage throws.
        if (what == 536) {
            try {
                dispatchMessage(arg1, payload);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        // Message 538 lazily creates the EmailSettingHandle singleton with its fields zeroed and
        // starts it as a new task with the payload.
        if (what == 538) {
            if (payload != null) {
                TaskScheduler scheduler = TaskScheduler.getInstance();
                if (EmailSettingHandle.instance == null) {
                    synchronized (EmailSettingHandle.class) {
                        if (EmailSettingHandle.instance == null) {
                            EmailSettingHandle handle = new EmailSettingHandle();
                            handle.savedFlag = false;
                            handle.handleId = 0;
                            handle.loadTaskId = 0;
                            handle.timeoutTimerId = 0;
                            EmailSettingHandle.instance = handle;
                        }
                    }
                }
                scheduler.createTask(EmailSettingHandle.instance, 0, payload);
                return true;
            }
        } else if (what == 539) {
            if (payload != null) {
                // payload must be a Boolean; a null payload instead schedules a retry, and only if binding
                // is already wanted.
                this.wantBind = (Boolean) payload;
                this.pendingMsgId = TaskScheduler.getInstance().sendDelayed(
                        50L,
                        this.pendingMsgId,
                        this.handleId
                );
            } else if (this.wantBind) {
                this.retryMsgId = TaskScheduler.getInstance().sendDelayed(
                        50L,
                        this.retryMsgId,
                        this.handleId
                );
            }
        }
        // All 539 messages and a 538 with null payload return false.
        return false;
    }

    public void releaseService() {
        // Release runs only when a bind was issued and binding is no longer wanted.
        if (bindPending && !wantBind) {
            ServiceCallback2 serviceCallback2 = this.clientCallback;
            if (serviceCallback2 != null) {
                try {
                    // The callback receives notifyResult(0, 0, null) before it is disconnected;
                    // failures in either step are swallowed.
                    serviceCallback2.notifyResult(0, 0, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    this.clientCallback.disconnect();
                } catch (Exception e2) {
                    e2.getMessage();
                }
            }
            try {
                if (connection != null) {
                    BaseApplication.getContext().unbindService(connection);
                }
            } catch (Exception e3) {
                e3.getMessage();
            }
            // Message 540 is sent after unbinding, then state is reset so bindService2 can bind
            // again.
            TaskScheduler.getInstance().sendMessage(null, 540, 0, 0);
            this.clientCallback = null;
            this.bindPending = false;
        }
    }
}
