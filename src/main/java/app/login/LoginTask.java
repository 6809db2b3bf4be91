/*
 * Runs a two-stage device login as a scheduled task and reports the outcome to a listener. The
 * first stage posts the username, client id and client secret as requestType 1, and its reply body
 * is parsed into a LoginResponse whose LoginInfo supplies the session id, account and token. The
 * second stage posts those as a key login (requestType 2), and its parsed reply stores session
 * data in AppConfig and sets resultCode 0. start arms a 100 ms timer that waits for the network
 * before dispatchLogin. A 60-second request timer and per-reply retry counts alternate between two
 * base URLs and fall back to credentials stored in settings. Every ending path calls
 * TaskScheduler.remove, and finish notifies the weakly held TaskCallback, then releases requests
 * and clears credentials.
 */
package app.login;

import android.text.TextUtils;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.gms.internal.measurement.DeviceInfo;

import app.config.AppConfig;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.email.EmailLoadTask;
import app.http.ItemDispatcher;
import app.listener.ModelResultListener;
import app.module.DateFormatter;
import app.net.login.KeyLoginRequest;
import app.net.login.UserLoginRequest;
import app.parse.ParseTask;
import app.task3.TaskManager;
import app.ui.TaskHandler;
import widgetutil.TaskCallback;
import log.LogManager;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.FutureTask;

public final class LoginTask implements TaskHandle, ModelResultListener {
    /**
     * First-stage credential request; it is released before each new dispatch and when the task
     * finishes.
     */
    public UserLoginRequest pendingRequest;
    /**
     * Second-stage key-login request; requestLogin releases any previous one before building a new
     * one.
     */
    public KeyLoginRequest loginRequest;
    /**
     * Handler whose extra field holds the FutureTask parsing a reply body; only one is kept at a
     * time.
     */
    public TaskHandler parseTask;
    /**
     * Weak reference to the TaskCallback set through handleEvent, so the task does not keep the
     * callback alive; finish reports through it once and then clears it.
     */
    public WeakReference listener;

    /**
     * Key-login credentials; password actually holds LoginInfo.token. When all three are
     * non-empty, dispatchLogin skips the first stage.
     */
    public String sessionId;
    public String account;
    public String password;

    /**
     * First-stage credentials; username is also sent as the imei field in both stages.
     */
    public String clientId;
    public String clientSecret;
    public String username;
    /**
     * Passed to onTaskFail; it is set only from the message of a 400 reply.
     */
    public String errorMessage;

    /**
     * Outcome: 0 success, 1 default failure, 2 missing credentials or 400 reply, 3 no network, 4
     * the offline case in failWithMessage.
     */
    public int resultCode;
    /**
     * Error detail for onTaskFail: 1 when the network wait runs out, 5 for missing credentials or
     * a 400 reply.
     */
    public int errorCode;
    /**
     * When non-zero, finish also calls TaskScheduler.complete with it.
     */
    public int resultKey;
    public int taskId;
    /**
     * Counts replies in a row across both stages and chooses the next URL; it is reset when a
     * reply body arrives.
     */
    public int retryCount;
    /**
     * Counts failed network checks during the startup wait.
     */
    public int timeoutRetries;
    /**
     * Counts 60-second request timeouts; onAbort uses it to pick the URL and the recovery step.
     */
    public int loginRetries;
    /**
     * Scheduler ids of the two timers; onAbort compares the fired id with them, and 0 means no
     * timer is pending.
     */
    public int requestTimeoutId;
    public int timeoutId;
    public String baseUrl;

    /**
     * When set, any point that would reload stored credentials stops the task instead; finish
     * reports it as the first argument of onTaskFail.
     */
    public boolean cancelled;
    /**
     * One-shot flag: the first 400 reply retries with stored credentials instead of failing.
     */
    public boolean reloadOnly;
    /**
     * Set whenever stored settings change; finish then sends scheduler message 527 with argument
     * 9.
     */
    public boolean dirty;
    /**
     * Holds the AppHelper device check taken in start, not a network probe; it gates the offline
     * branch of failWithMessage.
     */
    public boolean networkOnline;
    /**
     * Makes only the first 401 reply, in either stage, trigger a reload from settings.
     */
    private boolean unauthorizedReloaded;

    /**
     * Starts with counters at zero and resultCode 1, so any end without an explicit result reports
     * failure; attempt 0 picks the first base URL.
     */
    public static LoginTask create(String clientId, String clientSecret, String username, String sessionId,
                                   String password, String account, boolean cancelled, boolean reloadOnly) {
        LoginTask task = new LoginTask();
        task.errorCode = 0;
        task.errorMessage = null;
        task.retryCount = 0;
        task.networkOnline = false;
        task.dirty = false;
        task.resultCode = 1;
        task.timeoutRetries = 0;
        task.loginRetries = 0;
        task.clientId = clientId;
        task.clientSecret = clientSecret;
        task.username = username;
        task.sessionId = sessionId;
        task.password = password;
        task.account = account;
        task.cancelled = cancelled;
        task.reloadOnly = reloadOnly;
        task.selectServerUrl(0);
        // Without a client id the username stands in for both client id and secret
        if (AppHelper.isEvsavexDevice() && TextUtils.isEmpty(task.clientId) && AppHelper.isImei(task.username)) {
            task.clientSecret = task.clientId = task.username;
        }
        return task;
    }

    @Override
    public final boolean handleEvent(Object callback, int what, int arg1, int arg2) {
        boolean handled = false;
        if (what == 5) {
            if (callback != null) {
                this.listener = new WeakReference((TaskCallback) callback);
            } else {
                this.listener = null;
            }

            handled = true;
        }

        return handled;
    }

    @Override
    public final void start(int taskId, int resultKey, Object arg) {
        this.taskId = taskId;
        this.resultKey = resultKey;
        this.networkOnline = AppHelper.isEvsavexDevice();
        this.timeoutId = TaskScheduler.getInstance().sendDelayed(100L, this.timeoutId, this.taskId);
    }

    @Override
    public final void onAbort(int id) {
        if (this.timeoutId == id) {
            this.timeoutId = 0;
            if (StorageUtils.isNetworkAvailable()) {
                this.dispatchLogin();
            } else if (++this.timeoutRetries > 5) {
                this.errorCode = 1;
                this.resultCode = 3;
                TaskScheduler.getInstance().remove(this.taskId);
            } else {
                this.timeoutId = TaskScheduler.getInstance().sendDelayed(200L, this.timeoutId, this
                        .taskId);
            }
        } else if (this.requestTimeoutId == id) {
            // Timeout trace: the first timeout re-sends on the odd-numbered URL, the second and
            // third reload stored credentials (URLs even, then odd), and the fourth gives up.
            this.requestTimeoutId = 0;
            this.loginRetries++;
            this.selectServerUrl(this.loginRetries);

            switch (this.loginRetries) {
                case 1:
                    this.dispatchLogin();
                    return;
                case 2:
                case 3:
                    this.reloadFromSettings();
                    return;
                default:
                    TaskScheduler.getInstance().remove(this.taskId);
                    return;
            }
        }

    }

    /**
     * Swaps in the client id and secret last saved in settings and clears the key credentials, so
     * dispatchLogin falls back to the first stage; the username stays. The stored refresh, address
     * and icon values are blanked, and dirty is set.
     */
    public final void reloadFromSettings() {
        if (this.cancelled) {
            TaskScheduler.getInstance().remove(this.taskId);
        } else {

            AppConfig settings = BaseApplication.getSettingItemsController().settings;
            this.clientId = settings.lastSpec;
            this.clientSecret = settings.lastPath;
            this.sessionId = null;
            this.password = null;
            this.account = null;
            settings.updateLastRefresh("");
            settings.updateLastAddress("");
            settings.updateLastIcon("");
            this.dirty = true;
            this.dispatchLogin();
        }
    }


    /**
     * Alternates between the two hosts by the parity of the attempt number: attempts 1 and 3 use
     * the first URL below, attempts 0 and 2 the second.
     */
    public final void selectServerUrl(int attempt) {
        // Odd attempts go to the backup host
        if ((attempt & 1) > 0) {
            this.baseUrl = "https://device1.orderhub.example/v1/app/login";
        } else {
            this.baseUrl = "https://device.orderhub.example/v1/app/login";
        }

    }

    @Override
    public final String getName() {
        return this.getClass().getSimpleName();
    }

    @Override
    public final int getToken() {
        return this.taskId;
    }

    /**
     * Second stage: the username goes in as imei, sessionId as akey, and account as timeStamp. The
     * password, sessionId, deviceTime and username go to an EmailLoadTask in mode 1, which runs
     * together with the request. A 60-second timer then guards the reply.
     */
    public final void requestLogin(String username, String sessionId, String account, String password) {
        this.releaseLoginRequest();
        String version = DeviceInfo.getVersionName();
        KeyLoginRequest request = new KeyLoginRequest(this.baseUrl, this);
        this.loginRequest = request;
        // The same timestamp is stored in the request and passed to the load task, so both carry
        // one value.
        String deviceTime = request.deviceTime = DateFormatter.formatNow();
        request.imei = username;
        request.type = "GcAnyOrder";
        request.version = version;
        request.akey = sessionId;
        request.timeStamp = account;
        EmailLoadTask loadTask = new EmailLoadTask(password, sessionId, deviceTime, username, 1);
        request.requestTask = TaskManager.getInstance().execute(loadTask, request);

        this.requestTimeoutId = TaskScheduler.getInstance().sendDelayed(60000L, this.requestTimeoutId, this
                .taskId);
    }

    @Override
    public final void onReply(int what, Object data) {
    }

    /**
     * Picks the stage from the credentials present: full key credentials go to requestLogin,
     * otherwise username, client id and secret build a first-stage request. With neither set, the
     * task ends with resultCode 2 and errorCode 5.
     */
    public final void dispatchLogin() {

        this.releasePendingRequest();
        if (!TextUtils.isEmpty(this.sessionId) && !TextUtils.isEmpty(this.password)
                && !TextUtils.isEmpty(this.account)) {
            this.requestLogin(this.username, this.sessionId, this.account, this.password);
            return;
        }

        if (!TextUtils.isEmpty(this.username) && !TextUtils.isEmpty(this.clientId)
                && !TextUtils.isEmpty(this.clientSecret)) {
            String url = this.baseUrl;
            UserLoginRequest request = new UserLoginRequest();
            request.requestType = 1;
            request.url = url;
            request.listener = this;
            request.settings = BaseApplication.getSettingItemsController().settings;
            this.pendingRequest = request;
            String username = this.username;
            String clientId = this.clientId;
            String clientSecret = this.clientSecret;
            String deviceTime = request.deviceTime = DateFormatter.formatNow();
            request.imei = username;
            request.userName = clientId;
            request.password = clientSecret;
            request.type = "GcAnyOrder";
            // Mode 0 here against mode 1 in requestLogin; note that the client id and secret take
            // the places the key login uses for password and sessionId.
            EmailLoadTask loadTask = new EmailLoadTask(clientId, clientSecret, deviceTime, username, 0);
            request.requestTask = TaskManager.getInstance().execute(loadTask, request);

            this.requestTimeoutId = TaskScheduler.getInstance().sendDelayed(60000L, this.requestTimeoutId, this.taskId);
            return;
        }

        this.resultCode = 2;
        this.errorCode = 5;
        TaskScheduler.getInstance().remove(this.taskId);
    }

    @Override
    public final boolean finish(int id) {
        TaskScheduler.getInstance().resetTask(this.requestTimeoutId);
        this.requestTimeoutId = 0;
        TaskScheduler.getInstance().resetTask(this.timeoutId);
        this.timeoutId = 0;
        Reference listenerRef = this.listener;
        if (listenerRef != null) {
            try {
                TaskCallback callback = (TaskCallback) listenerRef.get();
                if (callback != null) {
                    int code = this.resultCode;
                    // Only resultCode 0 counts as success, and it is reported with a null payload.
                    if (code == 0) {
                        callback.onTaskSuccess(0, code, null);
                    } else {
                        callback.onTaskFail(this.cancelled ? 1 : 0, this.errorCode, this.errorMessage);
                    }
                }
            } catch (Exception e) {
                // A throwing callback is logged so that the cleanup below still runs.
                LogManager.logException(e, false);
            }

            this.listener = null;
        }

        if (this.resultKey != 0) {
            TaskScheduler.getInstance().complete(this.taskId, this.resultKey, this.resultCode);
        }

        if (this.dirty) {
            TaskScheduler.getInstance().sendMessage(null, 527, 9, 0);
        }

        this.releasePendingRequest();
        this.releaseParseTask();
        this.releaseLoginRequest();
        this.sessionId = null;
        this.account = null;
        this.password = null;
        this.clientId = null;
        this.clientSecret = null;
        this.username = null;
        this.taskId = 0;

        return true;
    }

    /**
     * Removes the parse FutureTask through TaskManager and drops the handler, so a new parse can
     * take its place.
     */
    public final void releaseParseTask() {
        TaskHandler handler = this.parseTask;
        if (handler != null) {
            if ((FutureTask) handler.extra != null) {
                TaskManager.getInstance().remove2((FutureTask) handler.extra);
                handler.extra = null;
            }

            this.parseTask = null;
        }

    }

    /**
     * Cancels the send task, removes the running request task, and nulls the listener, settings
     * and credential fields before dropping the request.
     */
    public final void releasePendingRequest() {
        UserLoginRequest request = this.pendingRequest;
        if (request != null) {
            if (request.sendTask != null) {
                ItemDispatcher.getInstance().cancelTask(request.sendTask);
                request.sendTask = null;
            }

            if (request.requestTask != null) {
                TaskManager.getInstance().remove2(request.requestTask);
                request.requestTask = null;
            }

            request.handlerCallback = null;
            request.listener = null;
            request.settings = null;
            request.password = null;
            request.userName = null;
            request.imei = null;
            request.deviceTime = null;
            this.pendingRequest = null;
        }

    }

    /**
     * Handles a 400 reply. A cancelled task stops. With reloadOnly set, it retries once with
     * stored credentials and clears the flag, so a second 400 fails. Otherwise it blanks the
     * stored values and ends with resultCode 2, errorCode 5 and the server message.
     */
    public final void failWithMessage(String message) {
        // Online at start, no live listener, and the DeviceInfo.isPackageInstalled check passing: this ends with
        // resultCode 4 instead of clearing stored values.
        if (this.networkOnline) {
            Reference listenerRef = this.listener;
            if ((listenerRef == null || listenerRef.get() == null)
                    && DeviceInfo.isPackageInstalled(TaskScheduler.getInstance().context, "com.gcanyorder.ordermanage")) {
                LogManager.write("error :offline");
                this.resultCode = 4;
                TaskScheduler.getInstance().remove(this.taskId);
                return;
            }
        }

        if (this.cancelled) {
            TaskScheduler.getInstance().remove(this.taskId);
        } else if (this.reloadOnly) {
            this.reloadFromSettings();
            this.reloadOnly = false;
        } else {

            AppConfig settings = BaseApplication.getSettingItemsController().settings;
            settings.updateLastRefresh("");
            settings.updateLastIcon("");
            settings.updateLastAddress("");
            this.dirty = true;
            this.errorMessage = message;
            this.resultCode = 2;
            this.errorCode = 5;
            TaskScheduler.getInstance().remove(this.taskId);
        }
    }

    /**
     * Same release steps as releasePendingRequest, applied to the key-login request and its extra
     * fields.
     */
    public final void releaseLoginRequest() {
        KeyLoginRequest request = this.loginRequest;
        if (request != null) {

            if (request.pendingTask != null) {
                ItemDispatcher.getInstance().cancelTask(request.pendingTask);
                request.pendingTask = null;
            }

            if (request.requestTask != null) {
                TaskManager.getInstance().remove2(request.requestTask);
                request.requestTask = null;
            }

            request.settings = null;
            request.handlerCallback = null;
            request.listener = null;
            request.httpRequest = null;
            request.imei = null;
            request.deviceTime = null;
            request.type = null;
            request.version = null;
            request.akey = null;
            request.timeStamp = null;
            this.loginRequest = null;
        }

    }


    @Override
    public final void onModelResult(int requestType, boolean success, int errorCause, Object response, String stringResp) {
        if (requestType == 1) {
            this.releasePendingRequest();
            // Counted before the checks. For example, the fourth reply in a row without a body
            // gives retries 4, which is above 3, so the task ends.
            int retries = this.retryCount + 1;
            this.retryCount = retries;
            if (success) {
                if (response != null) {

                    // A body was received, so the retry count restarts and the bytes are decoded
                    // with the platform default charset for parsing.
                    String body = new String((byte[]) response);
                    this.retryCount = 0;
                    TaskHandler handler = new TaskHandler(7, (byte) 0);

                    // The handler targets this task with size 3, the same number as the branch
                    // that reads the parsed first-stage reply.
                    handler.size = 3;
                    handler.target = this;
                    this.parseTask = handler;
                    ParseTask parse = new ParseTask(body, 1);
                    handler.extra = TaskManager.getInstance().execute(parse, handler);
                } else if (retries > 3) {
                    TaskScheduler.getInstance().remove(this.taskId);
                } else {
                    this.selectServerUrl(retries);
                    this.dispatchLogin();
                }
            } else {
                LogManager.write("error:" + stringResp);
                // errorCause 1 stops at once; other failures retry on the URL picked by the new
                // count until it passes 3.
                if (this.retryCount > 3 || errorCause == 1) {
                    TaskScheduler.getInstance().remove(this.taskId);
                    return;
                }

                this.selectServerUrl(this.retryCount);
                this.dispatchLogin();
            }
        } else if (requestType == 3) {
            this.releaseParseTask();
            if (success) {
                LoginResponse loginResponse = (LoginResponse) response;
                int statusCode = loginResponse.statusCode;
                if (statusCode == 200) {
                    ArrayList items = loginResponse.items;
                    if (items != null && items.size() > 0) {
                        Object item;
                        Iterator iterator = items.iterator();

                        // Takes the first LoginInfo in the items; if there is none, it returns
                        // with the task still registered.
                        do {
                            if (!iterator.hasNext()) {
                                return;
                            }

                            item = iterator.next();
                        } while (!(item instanceof LoginInfo));

                        LoginInfo info = (LoginInfo) item;
                        this.sessionId = info.sessionId;
                        this.account = info.account;
                        this.password = info.token;
                        AppConfig settings = BaseApplication.getSettingItemsController().settings;
                        // Each update call sits left of the OR, so every setting is still written
                        // after dirty is already true.
                        this.dirty = settings.updateLastSpec(this.clientId) || this.dirty;
                        this.dirty = settings.updateLastRefresh(this.sessionId) || this.dirty;
                        this.dirty = settings.updateLastIcon(this.account) || this.dirty;
                        this.dirty = settings.updateLastAddress(this.password) || this.dirty;
                        this.dirty = settings.setCurrentUrl(this.username) || this.dirty;
                        this.dirty = settings.updateLastPath(this.clientSecret) || this.dirty;
                        // The first stage succeeded, so the key login follows at once with the new
                        // credentials.
                        this.requestLogin(this.username, this.sessionId, this.account, this.password);
                    }
                } else if (statusCode == 401 && !this.unauthorizedReloaded) {
                    this.unauthorizedReloaded = true;
                    this.reloadFromSettings();
                } else if (statusCode == 400) {
                    this.failWithMessage(loginResponse.message);
                } else {
                    // Any other status, or a repeated 401, fails with resultCode 1.
                    this.resultCode = 1;
                    TaskScheduler.getInstance().remove(this.taskId);
                }
            } else {
                // A failed parse ends the task with resultCode unchanged.
                TaskScheduler.getInstance().remove(this.taskId);
            }
        } else if (requestType == 2) {
            this.releaseLoginRequest();
            int retries = this.retryCount + 1;
            this.retryCount = retries;
            if (success) {
                if (response != null) {
                    String body = new String((byte[]) response);
                    this.retryCount = 0;
                    TaskHandler handler = new TaskHandler(7, (byte) 0);

                    handler.size = 4;
                    handler.target = this;
                    this.parseTask = handler;
                    ParseTask parse = new ParseTask(body, 1);
                    handler.extra = TaskManager.getInstance().execute(parse, handler);
                } else if (retries <= 3 && errorCause != 1) {
                    this.selectServerUrl(retries);
                    this.requestLogin(this.username, this.sessionId, this.account, this.password);
                } else {
                    TaskScheduler.getInstance().remove(this.taskId);
                }
            } else {
                LogManager.write("error :" + stringResp);
                if (this.retryCount > 3) {
                    TaskScheduler.getInstance().remove(this.taskId);
                    return;
                }

                // Retries keep the stored key credentials and change only the URL.
                this.selectServerUrl(this.retryCount);
                this.requestLogin(this.username, this.sessionId, this.account, this.password);
            }
        } else if (requestType == 4) {
            this.releaseParseTask();
            if (success) {
                LoginResponse loginResponse = (LoginResponse) response;
                int statusCode = loginResponse.statusCode;
                if (statusCode == 200) {
                    ArrayList items = loginResponse.items;
                    if (items != null && items.size() > 0) {
                        Object item;
                        Iterator iterator = items.iterator();

                        do {
                            if (!iterator.hasNext()) {
                                return;
                            }

                            item = iterator.next();
                        } while (!(item instanceof LoginInfo));

                        // Only the session id and token updates count toward dirty; the display
                        // name, email, account and timestamp are written without marking it.
                        LoginInfo info = (LoginInfo) item;
                        AppConfig settings = BaseApplication.getSettingItemsController().settings;
                        this.dirty = settings.updateLastRefresh(info.sessionId) || this.dirty;
                        this.dirty = settings.updateLastAddress(info.token) || this.dirty;
                        settings.headerNote = info.displayName;
                        settings.cookieText = info.email;
                        settings.updateLastIcon(info.account);
                        settings.updateTimestamp(String.valueOf(System.currentTimeMillis()));
                        int version = info.version;
                        // A changed version number is stored and marks the settings as changed.
                        if (settings.qStep != version) {
                            settings.qStep = version;
                            this.dirty = true;
                        }

                        // The only place resultCode becomes 0.
                        this.resultCode = 0;
                        TaskScheduler.getInstance().remove(this.taskId);
                    }
                } else if (statusCode == 401 && !this.unauthorizedReloaded) {
                    this.unauthorizedReloaded = true;
                    this.reloadFromSettings();
                } else if (statusCode == 400) {
                    this.failWithMessage(loginResponse.message);
                } else {
                    // Other statuses end the task with resultCode unchanged, 1 unless changed
                    // earlier.
                    TaskScheduler.getInstance().remove(this.taskId);
                }
            } else {
                TaskScheduler.getInstance().remove(this.taskId);
            }
        }

    }
}
