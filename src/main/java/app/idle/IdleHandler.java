/*
 * Runs the app's order-polling loop as one task handle registered with TaskScheduler. start keeps
 * the handler id, then a chain of one-second timers waits for application init and configuration
 * before the init step starts the sync, startup, minute and idle timers. Each idle tick in onAbort
 * checks the busy flags and business hours, then starts a RequestTask or, in mail-push modes, an
 * EmailManager task. Replies come back through onReply, matched by the stored task ids, and lead
 * on to search, order-processing and list tasks, while handleEvent reacts to numbered messages for
 * network changes, pauses, parameter saves, dialogs and upgrades. Each int id field holds a
 * running task or pending timer, with 0 meaning none, and loadSettings supplies the work mode,
 * intervals and business-hours tables.
 */
package app.idle;

import android.content.Intent;
import android.text.TextUtils;

import app.data.holder.TaskData;

import app.prefs.StringResources;

import app.res.Strings;

import callback.CallbackManager;
import widgetutil.TaskCallback;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.gms.internal.measurement.DeviceInfo;
import com.ixrozo.administrator.ordermealapp.ui.activity.MainActivity;
import com.ixrozo.administrator.ordermealapp.ui.activity.ssa;

import app.command.CommandHandler;

import app.util2.BaseBarcodeWriter;

import app.prompt.DialogArgs;

import app.upgrade.UpgradeHandler;

import event.EventCenter;

import filter.KeywordListener;

import app.notice.DataItem;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import keyword.KeywordManager;
import keyword.KeywordMatcher;
import keyword.KeywordStore;

import log.LogManager;

import email.EmailManager;

import main.MainTask;

import message.MessageData;

import monitor.MonitorTask;

import network.NetworkUtil;

import notice.NoticeEvent;

import app.task5.OrderListTask;
import app.task5.TaskHandler;

import app.print.PrintJobTask;

import app.print.layout.PrintLayout;

import process.ErrorPageTask;
import app.print2.OdrLoadHandle;

import fcm.FcmHandler;

import queue.OrderQueue;

import report.ReportTask;

import request.RequestTask;

import app.model4.DateEntry;
import app.model4.GroupList;
import app.model4.SortableEntry;
import app.model4.SortableTitle;

import search.SearchTask;

import service.ServiceTask;

import app.config.AppConfig;

import app.task4.StartupTask;

import app.ui.notify.UiNotifier;
import status.StatusTask;

import app.util.StringUtils;

import app.dialog.MessageTracker;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;

import barcode.BarcodeFormats;

import app.update.UpgradeDetectHandle;

import sync.SyncTask;

public final class IdleHandler implements TaskHandle {
    /**
     * Singleton slot filled by getInstance and set back to null by finish(0); showMessage and the
     * minute timer read handlerId through it.
     */
    public static IdleHandler instance;
    /**
     * Pending 2-second timer started after an error text is shown. While it is non-zero isBusy
     * reports busy, so no request starts during that time.
     */
    public int errorClearTimerId;
    /**
     * Alarm repeat timer: startAlarm rings and re-arms it for 5 s, and each firing calls
     * startAlarm again, so the ring repeats until stopAlarm cancels it.
     */
    public int alarmTimerId;
    /**
     * Armed for 10 s when the SMS service reports down in work mode 1; if SMS is still not ready
     * when it fires, the business state drops to 0 with the no-service text.
     */
    public int serviceTimeoutTimerId;
    /**
     * One-second timer that runs the init step, re-armed until DeviceInfo.init succeeds.
     */
    public int initTimerId;
    /**
     * One-second poll started by start() that waits for application init and then for
     * configuration.
     */
    public int startTimerId;
    /**
     * Day stamp computed as (month+1 from Calendar)*100 + year*1000 + day; message 534 compares a
     * fresh stamp with it to detect that the day has changed.
     */
    public int currentDate;
    /**
     * Repeating 60-second timer whose ticks are counted in minuteCount.
     */
    public int minuteTimerId;
    /**
     * Set once an idle tick has launched the upgrade detection task; message 534 clears it on a
     * new day so the next idle tick checks again.
     */
    public boolean upgradeCheckStarted;
    /**
     * Minute ticks since the last reset; reaching 60 with the list loaded sends message 534, which
     * sets it back to 0.
     */
    public int minuteCount;
    public int upgradeTaskId;
    public int statusTaskId;
    public int connectTimerId;
    public int reportTaskId;
    public int restartDialogTaskId;
    public int upgradeDialogTaskId;
    /**
     * Set only when message 543 comes with arg 2; a reply of 5 from that upgrade dialog then
     * starts UpgradeDetectHandle(0).
     */
    public boolean upgradeConfirmed;
    /**
     * Each of the three start/end pairs holds minutes of the day, compared with hour*60+minute in
     * isBusinessTime, and counts only when its periodNEnabled flag is set.
     */
    public int period1Start;
    public int reportTimerId;
    public int period1End;
    public int mainTaskId;
    public int period2Start;
    public int period2End;
    public int period3Start;
    public int period3End;
    public int mailTaskId;
    /**
     * DateEntry list of closed dates; a matching entry makes isBusinessTime return false.
     * loadSettings turns a null cache value into an empty list.
     */
    public List closedPeriods;
    /**
     * SortableTitle entries that open a given date for a time range; isBusinessTime checks them
     * before the closed dates, so a match wins over a closed entry for the same day.
     */
    public List specialDays;
    /**
     * Weak reference to the TaskCallback given by message 5; the next network-up message 522 calls
     * it once, then callbackId is set back to 0.
     */
    public WeakReference callbackRef;
    public boolean period1Enabled;
    public boolean period2Enabled;
    public boolean period3Enabled;
    /**
     * Bit 0 of businessFlags; when set, isBusinessTime returns false before any pause or schedule
     * check.
     */
    public boolean forceClosed;
    /**
     * Id handed to start() by TaskScheduler; used as the target of self-messages and timers. It
     * stays 0 until start runs, and a non-zero value makes later start calls discard their id.
     */
    public int handlerId;
    /**
     * Wall-clock time in ms when a timed pause from message 531 ends; isBusinessTime ends the
     * pause once the current time reaches it.
     */
    public long pauseUntil;
    public int idleTimerId;
    public int errorPageTimerId;
    public int processTaskId;
    public int requestTaskId;
    public int searchTimerId;
    public int orderActionTaskId;
    public int requestTimeoutTimerId;
    public int searchTaskId;
    public int paramTaskId;
    public int listTaskId;
    public int paramRetryTimerId;
    public int startupTaskId;
    public int dialogTaskId;
    public int monitorTaskId;
    public int confirmDialogTaskId;
    public int errorPageTaskId;
    public int syncTaskId;
    /**
     * Wall-clock deadline set by message 513; once it has passed, a later 513 triggers an
     * immediate idle tick.
     */
    public long waitDeadline;
    public int waitTimerId;
    /**
     * True from start() until the first minute tick; while set, a state-0 change alarms at once
     * instead of waiting on connectTimer.
     */
    public boolean justStarted = false;
    public boolean listLoaded = false;
    public boolean networkReady = false;
    public boolean smsReady = false;
    public boolean configReceived = false;
    public boolean started = false;
    public boolean initialized = false;
    public boolean forceDialog = false;
    /**
     * Ticks spent waiting for configReceived; at 60 the init step starts anyway.
     */
    public int waitCount = 0;
    /**
     * Parameter-save flags ORed together by message 527 while a parameter task is still running;
     * consumed in one go by the next TaskHandler(2).
     */
    public int pendingParamFlags = 0;
    /**
     * Count of recent failures, capped for alarm purposes at 10; only a reply with a non-zero
     * request code resets it to 0.
     */
    public int errorCount = 0;
    /**
     * Seconds between idle ticks; loadSettings gives it a floor of 3, and with push configured a
     * floor of 30.
     */
    public int idleInterval = 10;
    public boolean showResultMessage = true;
    public boolean ignoreProcessing = false;
    /**
     * -1 until loadSettings copies settings.workMode. Mode 1 needs an SMS source address, modes 0
     * and 2 a server URL, modes 3 and 4 mail credentials.
     */
    public int workMode = -1;
    public boolean checkBusinessHours = true;
    /**
     * loadSettings stores flagBits & 1 here, so after settings load it is 0 or 1; non-zero makes
     * search results go to an OdrLoadHandle.
     */
    public int autoProcess = 2;
    /**
     * Request timeout in seconds; the idle tick arms requestTimeoutTimerId with requestTimeout *
     * 1000 ms.
     */
    public int requestTimeout = 120;
    /**
     * Per-weekday schedule indexed 0 to 6 from Calendar DAY_OF_WEEK minus 1; a null array or entry
     * falls through to the three fixed periods.
     */
    public GroupList[] weekSchedule = null;
    public boolean processWhenClosed = false;
    /**
     * -1 means no state applied yet; setBusinessState ignores repeats, so callers set -1 first to
     * force the UI to be refreshed.
     */
    public int businessState = -1;
    /**
     * True while the closed notice (type 7, FALSE) is showing; leaving state 1 posts the matching
     * TRUE notice and clears it.
     */
    public boolean closedNotified = false;
    public boolean forceClosedUnused;
    public boolean refreshOnNewDay = false;
    public boolean cloudMode = false;
    /**
     * Lets the first cloud-mode idle tick with MainTask inactive skip polling.
     */
    public boolean firstCheck = true;
    public boolean pauseActive = false;
    public boolean manualPause = false;
    public boolean keepPolling = false;
    public boolean autoRefresh = false;
    /**
     * Order ids passed to each RequestTask and order action; replaced by list replies and appended
     * by message 532, both while holding its own lock.
     */
    public final ArrayList orderIds = new ArrayList<>();
    /**
     * True while message 513 is counting toward waitDeadline; each idle tick clears it.
     */
    public boolean waiting = false;
    /**
     * One-second steps a report request has waited for the running ReportTask; above 100 the old
     * task is replaced.
     */
    public int reportWaitCount = 0;
    public int pushTaskId = 0;
    public boolean pushEnabled = false;
    public int pushInterval = 0;
    /**
     * Set by push message 513 with arg 1 and after a processing reply when push is on; it stops
     * scheduleIdle from skipping in push-only mode, and a mail-push tick forwards it as TRUE.
     */
    public boolean pushPending = false;
    public int callbackId = 0;
    /**
     * True when the last check found the shop closed but processWhenClosed allows polling; handed
     * to each OdrLoadHandle.
     */
    public boolean closedMode = false;

    /**
     * Lazily creates the shared handler; finish clears it so a later call builds a new one.
     */
    public static IdleHandler getInstance() {
        if (instance == null) {
            synchronized (IdleHandler.class) {
                if (instance == null) {
                    instance = new IdleHandler();
                }
            }
        }
        return instance;
    }

    // Checks whether value lies in [start, end]; a range with start > end wraps past midnight.
    public static boolean isInRange(int start, int end, int value) {
        boolean result = true;
        // Equal bounds mean the whole day, so a period whose start and end are the same counts as
        // open at every minute.
        if (start == end) {
            return true;
        }
        // Wrapping example: start 1320 and end 120 (22:00 to 02:00) accept 60 and 1400 but reject
        // 600, since 600 is below start and above end.
        if (start > end) {
            return value < start && value > end ? false : result;
        }
        // Plain range, inclusive at both ends: start 540 and end 1020 accept 540 through 1020 and
        // reject 539 and 1021.
        return value < start || value > end ? false : result;
    }

    /**
     * Sends a dialog request to this handler as message 528; seconds travels as the message arg
     * and case 528 turns it into a timeout of seconds * 1000 ms, with code and status as the first
     * two DialogArgs.create arguments.
     */
    public static void showMessage(String title, int code, String message, int seconds) {
        MessageData data = new MessageData();
        data.message = message;
        data.extra = title;
        data.code = code;
        data.status = 0;
        TaskScheduler.getInstance().sendMessage(data, 528, seconds, getInstance().handlerId);
    }

    /**
     * Starts the ssa activity with NEW_TASK and CLEAR_TASK so it gets a fresh task stack, then
     * System.exit(0) ends the JVM, so nothing after a call to this runs.
     */
    public static void restartApp() {
        Intent intent = new Intent(TaskScheduler.getInstance().context, ssa.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        TaskScheduler.getInstance().context.startActivity(intent);
        System.exit(0);
    }

    /**
     * Starts an OrderListTask for the given action over ids; its reply is matched through
     * orderActionTaskId, and while it runs isBusy and startSearch hold back.
     */
    public final void startOrderAction(int action, Object data, ArrayList ids) {
        orderActionTaskId = TaskScheduler.getInstance().createTask(new OrderListTask(action, 0, data, ids), handlerId, null);
    }

    /**
     * Handles a child task's result by comparing taskId with the stored ids in turn; the matching
     * field is set to 0 first, so the isBusy and startSearch guards see that task as done.
     */
    @Override
    public final void onReply(int taskId, Object result) {
        int requestTask = this.requestTaskId;
        int delay = 1000;
        int pageOpen = 1;
        int none = 0;
        if (requestTask == taskId) {
            this.requestTaskId = 0;
            // The request ended, so its timeout timer is cancelled and the next idle tick is set a
            // full idleInterval away, e.g. 10000 ms for 10 s.
            TaskScheduler.getInstance().resetTask(requestTimeoutTimerId);
            requestTimeoutTimerId = 0;
            scheduleIdle(idleInterval * 1000);
            UiNotifier.post(true, 0, 0, null);
            // A null result only clears the busy indicator posted above; no alarm, message or
            // search follows.
            if (result == null) {
                return;
            }
            MessageData data = (MessageData) result;
            int code = data.code;
            Object message = data.message;
            // Non-zero code path: the failure count restarts, any repeating alarm stops and a
            // search starts at once; the message is shown only when showResultMessage is on.
            if (code != 0) {
                errorCount = 0;
                stopAlarm();
                startSearch();
                UiNotifier.post(true, 4, 0, !showResultMessage ? null : message);
            } else {
                // Code 0 path: only the first 10 failures in a row start the alarm, and the
                // resource error text is used when the reply carries no message.
                int count = errorCount;
                if (count < 10) {
                    errorCount = count + 1;
                    startAlarm();
                }
                String text = (String) message;
                UiNotifier.post(false, 4, 0,
                        message == null ? TaskScheduler.getInstance().context.getResources().getString(StringResources.http_tips_request_error) : text);
                // The 2-second errorClear timer keeps isBusy true, so the next idle tick cannot
                // send a new request while the error is on screen.
                errorClearTimerId = TaskScheduler.getInstance().sendDelayed(2000L, errorClearTimerId, this.handlerId);
            }
            data.message = null;
        } else if (orderActionTaskId == taskId) {
            orderActionTaskId = 0;
            TaskData data = (TaskData) result;
            int code;
            int status;
            // A null TaskData counts as status 5 with code 0, which leads to a new search.
            if (data != null) {
                status = data.count;
                code = data.status;
            } else {
                code = 0;
                status = 5;
            }
            if (status == 5) {
                startSearch();
            } else if (status == 1 && code != 0) {
                // Status 1 with a non-zero code posts the order-status tip for that code; with
                // showResultMessage off 0 is posted in its place.
                int statusCode = BaseBarcodeWriter.getTipsOrderStatusResId(code);
                UiNotifier.post(true, 4, showResultMessage ? statusCode : none, null);
            }
        } else {
            int searchTask = searchTaskId;
            // state is what the search result posts: 2 by default, 1 once the automatic-processing
            // branch runs.
            int state = 2;
            if (searchTask == taskId) {
                searchTaskId = 0;
                if (result != null) {
                    MessageData data = (MessageData) result;
                    int code = data.code;
                    Object message = data.message;
                    Object extra = data.extra;
                    // Code 0: the message is shown as an error and the search is retried 5 s later
                    // through searchTimerId.
                    if (code == 0) {
                        UiNotifier.post(false, 4, 0, message);
                        searchTimerId = TaskScheduler.getInstance().sendDelayed(5000L, searchTimerId, this.handlerId);
                    } else {
                        // With automatic processing only one OdrLoadHandle runs at a time; with
                        // the network ready it starts for any result, and with only SMS ready it
                        // starts only if some item's type gives "sms" from getOrderFileInfo(2,
                        // ...).
                        if (autoProcess > 0) {
                            if (processTaskId <= 0) {
                                if (networkReady) {
                                    TaskScheduler manager = TaskScheduler.getInstance();
                                    boolean closed = closedMode;
                                    processTaskId = manager.createTask(new OdrLoadHandle(extra, closed), this.handlerId, null);
                                } else if (smsReady) {
                                    DataItem[] items = (DataItem[]) extra;
                                    if (items != null) {
                                        for (int index = 0; index < items.length; index++) {
                                            DataItem item = items[index];
                                            if (item == null ? false : AppHelper.getOrderFileInfo(2, item.type).equals("sms")) {
                                                TaskScheduler manager = TaskScheduler.getInstance();
                                                processTaskId = manager.createTask(new OdrLoadHandle(extra, closedMode), this.handlerId, null);
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            // State 1 is posted even when no loader started because one is already
                            // running or neither network nor SMS is ready.
                            state = 1;
                        } else {
                            // When DeviceInfo.packageName is null the fixed package name is used instead.
                            String packageName = DeviceInfo.packageName;
                            // Manual mode: instead of processing, MainActivity is brought forward
                            // when the package is not in the foreground, and state 2 is posted.
                            String name = packageName == null ? "com.ixrozo.administrator.ordermealapp" : packageName;
                            if (!AppHelper.isInForeground(TaskScheduler.getInstance().context, name)) {
                                Intent intent = new Intent();
                                // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_REORDER_TO_FRONT. This
                                // brings an existing MainActivity forward rather than stacking a
                                // new one, and only when the AppHelper.isInForeground check on the package name
                                // fails.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                intent.putExtra("key", "idle1");
                                TaskScheduler.getInstance().startActivityWithId(0, intent, MainActivity.class);
                            }
                        }
                        UiNotifier.post(true, state, 0, message);
                    }
                    // The reply object's message and extra are dropped after use, so the
                    // processing task gets extra only through OdrLoadHandle.
                    data.message = null;
                    data.extra = null;
                } else {
                    // A null search result posts state 1 with no text and schedules no retry.
                    UiNotifier.post(true, 1, 0, null);
                }
            } else {
                int listTask = this.listTaskId;
                // listTaskId is read once before this chain; the sync branch below uses that copy
                // to decide whether a list load is already in flight.
                if (listTask == taskId) {
                    this.listTaskId = 0;
                    if (result != null) {
                        ArrayList ids;
                        ids = this.orderIds;
                        // The list is replaced under the orderIds lock, the same lock taken by
                        // messages 523 and 532, so an append cannot interleave with the replace.
                        synchronized (ids) {
                            if (this.orderIds.size() > 0) {
                                this.orderIds.clear();
                            }
                            this.orderIds.addAll((List) result);
                        }
                    }
                    // A loaded list lets isBusy pass and lets checkServerParams go on to check the
                    // mode and maybe start a search.
                    listLoaded = true;
                    checkServerParams();
                } else if (processTaskId == taskId) {
                    processTaskId = 0;
                    if (result != null) {
                        // The Integer result is a delay in ms used only from 1000 up: 500 gives a
                        // search in 1000 ms and an idle tick in 3000 ms, while 4000 gives 4000 and
                        // 6000 ms.
                        int value = (Integer) result;
                        if (value >= 1000) {
                            delay = value;
                        }
                        searchTimerId = TaskScheduler.getInstance().sendDelayed(delay, searchTimerId, this.handlerId);
                        // With push on, the finished batch marks a push as pending so scheduleIdle
                        // does not skip the next tick in push-only mode.
                        if (pushEnabled) {
                            pushPending = true;
                        }
                        delay += 2000;
                        scheduleIdle(delay);
                    }
                } else if (paramTaskId == taskId) {
                    paramTaskId = 0;
                    if (result != null) {
                        // A non-null result is an error string; it is appended on a new line to
                        // the parameter-failure text, and the ring plays once.
                        String error = (String) result;
                        String text = TaskScheduler.getInstance().context.getResources().getString(StringResources.tips_update_parm_fail);
                        if (!TextUtils.isEmpty(error)) {
                            text = StringUtils.concat(text, "\r\n", error);
                        }
                        // Only one error dialog is kept: a dialog task still running is removed
                        // before the new one is created.
                        if (dialogTaskId > 0) {
                            TaskScheduler.getInstance().remove(dialogTaskId);
                        }
                        dialogTaskId = TaskScheduler.getInstance().createTask(DialogArgs.create(2, 0, Strings.tips_error, 0, text), this.handlerId, null);
                        AppHelper.playRing(0, 1, -1);
                    } else {
                        // A null result means the save worked: settings are reloaded, and the last
                        // post passes 1 only when autoRefresh went from off to on in that reload.
                        boolean wasAutoRefresh = this.autoRefresh;
                        loadSettings();
                        stopAlarm();
                        UiNotifier.post(true, 4, 0, null);
                        UiNotifier.post(true, 6, 0, null);
                        UiNotifier.post(true, 3, this.autoRefresh && !wasAutoRefresh ? 1 : none, result);
                    }
                } else if (reportTaskId == taskId) {
                    reportTaskId = 0;
                } else if (dialogTaskId == taskId) {
                    dialogTaskId = 0;
                } else if (confirmDialogTaskId == taskId) {
                    confirmDialogTaskId = 0;
                    // A reply of 5 opens the error page; if one exists it is removed and the new
                    // page waits 500 ms on errorPageTimerId, otherwise it opens at once.
                    if (result != null && ((Integer) result).intValue() == 5) {
                        if (ErrorPageTask.current == null) {
                            pageOpen = 0;
                        } else {
                            boolean showing = ErrorPageTask.current.showing;
                            TaskScheduler.getInstance().remove(ErrorPageTask.current.id);
                        }
                        if (pageOpen != 0) {
                            this.errorPageTimerId = TaskScheduler.getInstance().sendDelayed(500L, this.errorPageTimerId, this.handlerId);
                        } else {
                            errorPageTaskId = TaskScheduler.getInstance()
                                    .createChildTask(errorPageTaskId,
                                    ErrorPageTask.create(StorageUtils.getStoragePath("evsavex/Cache/error") + "/S-ErrorMessage-order-html.xml", false),
                                    this.handlerId);
                        }
                    }
                } else if (errorPageTaskId == taskId) {
                    errorPageTaskId = 0;
                } else if (upgradeDialogTaskId == taskId) {
                    upgradeDialogTaskId = 0;
                    // The upgrade detector starts only for a reply of 5 to a dialog shown with
                    // upgradeConfirmed set, i.e. message 543 with arg 2.
                    if (result != null && ((Integer) result).intValue() == 5 && upgradeConfirmed) {
                        TaskScheduler manager = TaskScheduler.getInstance();
                        if (UpgradeDetectHandle.INSTANCE == null) {
                            synchronized (UpgradeDetectHandle.class) {
                                if (UpgradeDetectHandle.INSTANCE == null) {
                                    UpgradeDetectHandle.INSTANCE = new UpgradeDetectHandle(0);
                                }
                            }
                        }
                        upgradeTaskId = manager.createTask(UpgradeDetectHandle.INSTANCE, this.handlerId, null);
                    }
                } else if (syncTaskId == taskId) {
                    syncTaskId = 0;
                    // A list load starts only if none was in flight when this reply arrived;
                    // TaskHandler.instance is built lazily with no callback and shared across
                    // loads.
                    if (listTask == 0) {
                        TaskScheduler manager = TaskScheduler.getInstance();
                        if (TaskHandler.instance == null) {
                            synchronized (TaskHandler.class) {
                                if (TaskHandler.instance == null) {
                                    TaskHandler task = new TaskHandler(0);
                                    task.callback = null;
                                    TaskHandler.instance = task;
                                }
                            }
                        }
                        this.listTaskId = manager.createTask(TaskHandler.instance, this.handlerId, null);
                    }
                    // A false result asks for another sync through message 561 with arg 0, which
                    // starts a non-forced SyncTask when none is running; a null result does not.
                    if (result != null && !(Boolean) result) {
                        TaskScheduler.getInstance().sendMessage(null, 561, 0, this.handlerId);
                    }
                } else if (startupTaskId == taskId) {
                    startupTaskId = 0;
                    // The startup task is started again as soon as it reports, so one StartupTask
                    // stays running until finish removes it.
                    startupTaskId = TaskScheduler.getInstance().createTask(StartupTask.create(), this.handlerId, null);
                } else if (upgradeTaskId == taskId) {
                    upgradeTaskId = 0;
                } else if (statusTaskId == taskId) {
                    statusTaskId = 0;
                } else if (restartDialogTaskId == taskId) {
                    restartDialogTaskId = 0;
                    // A reply of 5 restarts the whole app through restartApp.
                    if (result != null && ((Integer) result).intValue() == 5) {
                        restartApp();
                    }
                }
            }
        }
    }

    @Override
    public final String getName() {
        return "IdleHandler";
    }

    @Override
    public final int getToken() {
        return handlerId;
    }

    // States: 0 no connection, 1 closed, 2 SMS mode, 3 open.
    public final void setBusinessState(int state, int messageId) {
        // Repeats of the current state do nothing, so callers that need the texts posted again set
        // businessState to -1 first.
        if (this.businessState == state) {
            return;
        }
        this.businessState = state;
        boolean notified = this.closedNotified;
        int seconds = 1;
        // Leaving state 1 posts type 7 with TRUE to undo the closed notice posted on entering it.
        if (notified && state != 1) {
            this.closedNotified = false;
            UiNotifier.post(true, 7, 0, Boolean.TRUE);
        }
        if (state != 1) {
            if (state != 2) {
                if (state != 3) {
                    // State 0 with no message id after the first minute defers the alarm: 36 s
                    // when an active network exists, 1 s when not, and connectTimer alarms only if
                    // the state is still 0 then.
                    if (!justStarted && messageId == 0) {
                        int wait = NetworkUtil.getActiveNetwork(TaskScheduler.getInstance().context) != null ? 36 : seconds;
                        connectTimerId = TaskScheduler.getInstance().sendDelayed(wait * 1000, connectTimerId, handlerId);
                    } else {
                        // During the first minute, or with an explicit message id such as the
                        // no-service or server-disconnected text, the alarm and failure text come
                        // at once.
                        startAlarm();
                        int textId = messageId == 0 ? StringResources.fail_no_connection : messageId;
                        UiNotifier.post(false, 4, 0, TaskScheduler.getInstance().context.getResources().getString(textId));
                        UiNotifier.post(true, 5, StringResources.out_of_business_hours, null);
                        // States 0 and 1 both drop a running mail task; the next idle tick in a
                        // mail-push mode starts a new one.
                        if (mailTaskId != 0) {
                            TaskScheduler.getInstance().remove(mailTaskId);
                            mailTaskId = 0;
                        }
                    }
                } else {
                    // State 3 cancels any pending connect timer, so a short outage that recovers
                    // before it fires raises no alarm.
                    TaskScheduler.getInstance().resetTask(connectTimerId);
                    connectTimerId = 0;
                    UiNotifier.post(true, 5, StringResources.during_business_time, null);
                }
            } else {
                UiNotifier.post(true, 5, StringResources.business_sms, null);
            }
        } else {
            // Closed state: the closed text goes to both status lines and the closed notice (type
            // 7, FALSE) is posted once until another state is entered.
            UiNotifier.post(false, 4, 0, TaskScheduler.getInstance().context.getResources().getString(StringResources.business_close));
            UiNotifier.post(true, 5, StringResources.business_close, null);
            if (!this.closedNotified) {
                this.closedNotified = true;
                UiNotifier.post(true, 7, 0, Boolean.FALSE);
            }
            if (mailTaskId != 0) {
                TaskScheduler.getInstance().remove(mailTaskId);
                mailTaskId = 0;
            }
        }
    }

    @Override
    public final void start(int id, int arg, Object data) {
        // Registers this handler with the scheduler and starts the startup chain; the first call's
        // id becomes handlerId.
        LogManager.write("Main Handle start");
        // Only the first registration is kept: a later start while handlerId is set removes the
        // task id it was given.
        if (this.handlerId != 0) {
            TaskScheduler.getInstance().remove(id);
        } else {
            TaskScheduler manager = TaskScheduler.getInstance();
            // The scheduler's MessageTracker gets a fresh one-element flags array under
            // TaskScheduler.lock before this handler's id is taken.
            synchronized (TaskScheduler.lock) {
                MessageTracker dispatcher = manager.timer;
                if (dispatcher != null) {
                    dispatcher.flags = new int[1];
                }
            }
            this.handlerId = id;
            // Marks the first minute, during which state-0 changes alarm without the connect
            // delay.
            justStarted = true;
            KeywordManager keywordManager = KeywordManager.getInstance();
            ArrayList keywords = BaseApplication.getSettingItemsController().settings.keywords;
            KeywordListener listener = new KeywordListener(4);
            KeywordMatcher matcher = keywordManager.getMatcher();
            // A non-empty keyword list from settings is added to the shared KeywordStore under its
            // lock; a null or empty list clears the store instead.
            if (keywords != null && keywords.size() >= 1) {
                synchronized (KeywordStore.LOCK) {
                    KeywordStore.KEYWORDS.addAll(keywords);
                }
            } else {
                synchronized (KeywordStore.LOCK) {
                    KeywordStore.KEYWORDS.clear();
                }
            }
            matcher.listener = listener;
            // Startup chain begins: the start timer fires after 1 s and MainTask runs alongside as
            // a child task.
            startTimerId = TaskScheduler.getInstance().sendDelayed(1000L, startTimerId, this.handlerId);
            mainTaskId = TaskScheduler.getInstance().createTask(MainTask.getInstance(), this.handlerId, null);
        }
    }

    /**
     * Handles a fired timer by comparing timerId with each stored timer id; the matching branch
     * sets its field to 0 first so it can re-arm itself through sendDelayed.
     */
    @Override
    public final void onAbort(int timerId) {
        int idleTimer = this.idleTimerId;
        int networkOnline = 3;
        int busyDelay = 2;
        int useInterval = 1;
        // The idle tick: every path through the labelled block, including each break check, ends
        // at scheduleIdle, so the loop keeps going.
        if (idleTimer == timerId) {
            this.idleTimerId = 0;
            int interval = idleInterval;
            waiting = false;
            check: {
                // Busy path: in work mode 1 state 2 is posted and the normal interval kept; other
                // modes retry after busyDelay, 2 s.
                if (isBusy()) {
                    StringBuilder builder = BarcodeFormats.builderOf("wait:");
                    builder.append(!listLoaded);
                    builder.append(",net:");
                    builder.append(!networkReady);
                    builder.append(",req:");
                    builder.append(requestTaskId > 0);
                    builder.append(",search:");
                    builder.append(searchTaskId > 0);
                    builder.append(",process:");
                    builder.append(processTaskId > 0);
                    builder.delete(0, builder.length());
                    if (workMode == 1) {
                        setBusinessState(2, 0);
                    } else {
                        useInterval = 0;
                    }
                } else {
                    // Upgrade detection runs as a child of the previous upgrade task once per day,
                    // since message 534 clears upgradeCheckStarted on a new day.
                    if (!upgradeCheckStarted) {
                        upgradeCheckStarted = true;
                        TaskScheduler manager = TaskScheduler.getInstance();
                        int previous = upgradeTaskId;
                        if (UpgradeDetectHandle.INSTANCE == null) {
                            synchronized (UpgradeDetectHandle.class) {
                                if (UpgradeDetectHandle.INSTANCE == null) {
                                    UpgradeDetectHandle.INSTANCE = new UpgradeDetectHandle();
                                }
                            }
                        }
                        upgradeTaskId = manager.createChildTask(previous, UpgradeDetectHandle.INSTANCE, this.handlerId);
                    }
                    if (workMode == 1) {
                        setBusinessState(2, 0);
                    } else {
                        // Out of hours: a manual pause skips polling and leaves the state as it
                        // is; otherwise state 1 is shown and polling goes on only with
                        // processWhenClosed, marked by closedMode.
                        if (!isBusinessTime()) {
                            if (manualPause) {
                                break check;
                            }
                            setBusinessState(1, 0);
                            if (!processWhenClosed) {
                                break check;
                            }
                            closedMode = true;
                        } else {
                            closedMode = false;
                            setBusinessState(3, 0);
                        }
                        // Cloud mode: while MainTask is active polling is skipped unless
                        // keepPolling is set; while it is inactive the first such tick is skipped.
                        // Modes 0 and 2 then also skip while the server URL is empty.
                        boolean cloud = this.cloudMode;
                        if (cloud) {
                            if (cloud ? MainTask.getInstance().active : true) {
                                firstCheck = false;
                                if (!keepPolling) {
                                    break check;
                                }
                            }
                            if (firstCheck) {
                                firstCheck = false;
                                break check;
                            }
                            int cloudWorkMode = workMode;
                            if ((cloudWorkMode == 2 || cloudWorkMode == 0)
                                    && TextUtils.isEmpty(BaseApplication.getSettingItemsController().settings.getServerUrl())) {
                                break check;
                            }
                        }
                        int mode = workMode;
                        if (mode == 3 || mode == 4) {
                            int mailEnabled = BaseApplication.getSettingItemsController().settings.rowCount;
                            int mailPush = BaseApplication.getSettingItemsController().settings.cycleCount;
                            // With mail enabled and mail push on, a long-lived EmailManager task replaces
                            // request polling. An already running task is nudged with 565,
                            // carrying TRUE only when a push is pending.
                            if (mailEnabled == 1 && mailPush == 1) {
                                if (mailTaskId == 0) {
                                    mailTaskId = TaskScheduler.getInstance().createTask(EmailManager.getInstance(), this.handlerId, null);
                                } else if (pushPending) {
                                    TaskScheduler.getInstance().sendMessage(Boolean.TRUE, 565, 0, 0);
                                } else {
                                    TaskScheduler.getInstance().sendMessage(null, 565, 0, 0);
                                }
                                pushPending = false;
                                break check;
                            }
                        }
                        // Outside mail push, a mail task left from an earlier mode is removed
                        // before a RequestTask takes over.
                        if (mailTaskId > 0) {
                            TaskScheduler.getInstance().remove(mailTaskId);
                            mailTaskId = 0;
                        }
                        TaskScheduler manager = TaskScheduler.getInstance();
                        ArrayList ids = this.orderIds;
                        // A new RequestTask per tick, mode 4, carrying a fresh log buffer and the
                        // shared orderIds list itself.
                        RequestTask request = new RequestTask();
                        request.mode = 4;
                        request.retry = false;
                        request.silent = false;
                        request.orderIds = ids;
                        request.log = new StringBuilder();
                        // The timeout timer and busy indicator start only when createTask returns
                        // a positive id; with requestTimeout 250 the request is dropped after
                        // 250000 ms.
                        if ((requestTaskId = manager.createTask(request, this.handlerId, null)) > 0) {
                            TaskScheduler timerManager = TaskScheduler.getInstance();
                            int timeoutTimer = this.requestTimeoutTimerId;
                            int id = this.handlerId;
                            this.requestTimeoutTimerId = timerManager.sendDelayed(requestTimeout * 1000L, timeoutTimer, id);
                            UiNotifier.post(true, 0, 1, null);
                        }
                        pushPending = false;
                    }
                }
            }
            // Re-arms the idle tick: interval seconds normally, e.g. 10 gives 10000 ms, or
            // busyDelay 2 s when a busy tick outside mode 1 cleared useInterval.
            scheduleIdle((useInterval != 0 ? interval : busyDelay) * 1000);
        } else if (searchTimerId == timerId) {
            // Search retry: startSearch re-arms this timer itself while other tasks are still
            // running.
            searchTimerId = 0;
            startSearch();
        } else if (this.requestTimeoutTimerId == timerId) {
            // Request timeout: a still-running request is removed and the idle loop rescheduled,
            // so a stalled RequestTask cannot block isBusy for ever.
            this.requestTimeoutTimerId = 0;
            if (requestTaskId > 0) {
                TaskScheduler.getInstance().remove(requestTaskId);
                requestTaskId = 0;
                scheduleIdle(idleInterval * 1000);
                UiNotifier.post(true, 0, 0, null);
            }
            LogManager.write(" err: request tmo");
        } else if (paramRetryTimerId == timerId) {
            // Parameter saves wait for the running task: this re-arms every second until
            // paramTaskId is 0, then one TaskHandler(2) gets every flag gathered so far, e.g.
            // saves with arg 1 and arg 4 give retryCount 5.
            paramRetryTimerId = 0;
            if (paramTaskId > 0) {
                paramRetryTimerId = TaskScheduler.getInstance().sendDelayed(1000L, paramRetryTimerId, this.handlerId);
            } else {
                TaskScheduler manager = TaskScheduler.getInstance();
                int flags = pendingParamFlags;
                TaskHandler task = new TaskHandler(2);
                task.retryCount = flags;
                paramTaskId = manager.createTask(task, this.handlerId, null);
                pendingParamFlags = 0;
            }
        } else if (waitTimerId == timerId) {
            // The 513 wait ended without a push, so the idle tick runs at once.
            waitTimerId = 0;
            scheduleIdle(0);
        } else if (errorClearTimerId == timerId) {
            // The error text is cleared only if no failure is still counted; after a failure
            // errorCount stays above 0 until a non-zero request code, so the text remains.
            errorClearTimerId = 0;
            if (errorCount == 0) {
                UiNotifier.post(true, 4, 0, null);
            }
        } else if (alarmTimerId == timerId) {
            // Alarm repeat: startAlarm rings again and re-arms this timer 5 s out.
            alarmTimerId = 0;
            startAlarm();
        } else if (serviceTimeoutTimerId == timerId) {
            // SMS service still down 10 s after the outage in mode 1: state 0 with the no-service
            // text, which alarms at once because a message id is given.
            serviceTimeoutTimerId = 0;
            if (!smsReady) {
                setBusinessState(0, StringResources.fail_no_service);
            }
        } else if (initTimerId == timerId) {
            initTimerId = 0;
            // The init work waits for the DeviceInfo.init check to pass, retrying every second.
            if (DeviceInfo.init(TaskScheduler.getInstance().context)) {
                LogManager.write("start Init");
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(1);
                // Calendar fields 1, 2 and 5 are YEAR, MONTH (0-based, hence +1) and DAY_OF_MONTH,
                // giving the stamp that message 534 compares with.
                currentDate = (calendar.get(2) + 1) * 100 + year * 1000 + calendar.get(5);
                minuteCount = 0;
                minuteTimerId = TaskScheduler.getInstance().sendDelayed(60000L, minuteTimerId, this.handlerId);
                scheduleIdle(3000);
                TaskScheduler manager = TaskScheduler.getInstance();
                SyncTask sync = new SyncTask();
                sync.data = null;
                sync.count = 0;
                sync.full = true;
                sync.force = false;
                syncTaskId = manager.createTask(sync, this.handlerId, null);
                // The network state is sent to this handler as message 522, 3 when StorageUtils
                // reports a network and 2 when not, so case 522 sets networkReady and the business
                // state.
                int networkState = !StorageUtils.isNetworkAvailable() ? 2 : networkOnline;
                TaskScheduler.getInstance().sendMessage(null, 522, networkState, this.handlerId);
                // A StartupTask left from an earlier init is removed so only one runs.
                if (startupTaskId != 0) {
                    TaskScheduler.getInstance().remove(startupTaskId);
                }
                startupTaskId = TaskScheduler.getInstance().createTask(StartupTask.create(), this.handlerId, null);
            } else {
                initTimerId = TaskScheduler.getInstance().sendDelayed(1000L, initTimerId, this.handlerId);
            }
        } else if (errorPageTimerId == timerId) {
            // Delayed error page: opened as a child of the previous page task 500 ms after the old
            // page was removed.
            errorPageTimerId = 0;
            errorPageTaskId = TaskScheduler.getInstance()
                    .createChildTask(errorPageTaskId,
                    ErrorPageTask.create(StorageUtils.getStoragePath("evsavex/Cache/error") + "/S-ErrorMessage-order-html.xml", false),
                    this.handlerId);
        } else if (startTimerId == timerId) {
            // Waits in one-second steps for BaseApplication init, then runs the one-time setup
            // guarded by initialized: the service task, settings and the monitor task, which is
            // given target 0 instead of this handler.
            startTimerId = 0;
            if (BaseApplication.isApplicationInitFinish()) {
                if (!initialized) {
                    initialized = true;
                    TaskScheduler.getInstance().createTask(ServiceTask.getInstance(), this.handlerId, null);
                    loadSettings();
                    monitorTaskId = TaskScheduler.getInstance().createTask(MonitorTask.create(), 0, null);
                }
                // After setup, the init step waits for configReceived, set by messages 5 and 549,
                // for up to 60 one-second ticks before it starts anyway.
                if (configReceived) {
                    initTimerId = TaskScheduler.getInstance().sendDelayed(1000L, initTimerId, this.handlerId);
                } else if (++waitCount >= 60) {
                    LogManager.write("wait too long,start work");
                    initTimerId = TaskScheduler.getInstance().sendDelayed(1000L, initTimerId, this.handlerId);
                } else {
                    startTimerId = TaskScheduler.getInstance().sendDelayed(1000L, startTimerId, this.handlerId);
                }
            } else {
                startTimerId = TaskScheduler.getInstance().sendDelayed(1000L, startTimerId, this.handlerId);
            }
        } else if (minuteTimerId == timerId) {
            minuteTimerId = 0;
            // The first minute tick ends the start-up grace period for state-0 alarms.
            justStarted = false;
            // After 60 ticks, about an hour, message 534 runs the new-day check if the list is
            // loaded; otherwise minuteCount keeps climbing and the check is tried every minute
            // after that.
            if (++minuteCount >= 60) {
                LogManager.write("IdleHandlerzero monitor:" + listLoaded);
                if (listLoaded) {
                    minuteCount = 0;
                    TaskScheduler.getInstance().sendMessage(null, 534, 0, getInstance().handlerId);
                }
            }
            minuteTimerId = TaskScheduler.getInstance().sendDelayed(60000L, minuteTimerId, this.handlerId);
        } else if (connectTimerId == timerId) {
            // Deferred connection alarm from setBusinessState; it fires only if the state is still
            // 0, since state 3 cancels the timer.
            connectTimerId = 0;
            if (businessState == 0) {
                startAlarm();
                UiNotifier.post(false, 4, 0, TaskScheduler.getInstance().context.getResources().getString(StringResources.fail_no_connection));
                UiNotifier.post(true, 5, StringResources.out_of_business_hours, null);
            }
        } else if (reportTimerId == timerId) {
            reportTimerId = 0;
            // A report request waits in one-second steps while a ReportTask runs; after more than
            // 100 steps the old task is removed and a new one started.
            if (reportTaskId > 0) {
                if (++reportWaitCount > 100) {
                    TaskScheduler.getInstance().remove(reportTaskId);
                    reportWaitCount = 0;
                    reportTaskId = TaskScheduler.getInstance().createTask(new ReportTask(), this.handlerId, null);
                } else {
                    reportTimerId = TaskScheduler.getInstance().sendDelayed(1000L, reportTimerId, this.handlerId);
                }
            } else {
                // No report running: the wait count restarts and a new ReportTask starts at once.
                reportWaitCount = 0;
                reportTaskId = TaskScheduler.getInstance().createTask(new ReportTask(), this.handlerId, null);
            }
        }
    }

    @Override
    public final boolean finish(int reason) {
        // Only reason 0 tears down: it posts NoticeEvent(2), cancels the listed timers and child
        // tasks, zeroes the timer ids and clears instance so getInstance builds a new handler.
        if (reason == 0) {
            EventCenter.getInstance().post(new NoticeEvent(2), null);
            TaskScheduler.getInstance().resetTask(reportTimerId);
            reportTimerId = 0;
            TaskScheduler.getInstance().resetTask(connectTimerId);
            connectTimerId = 0;
            TaskScheduler.getInstance().resetTask(minuteTimerId);
            minuteTimerId = 0;
            TaskScheduler.getInstance().resetTask(startTimerId);
            startTimerId = 0;
            TaskScheduler.getInstance().resetTask(initTimerId);
            initTimerId = 0;
            TaskScheduler.getInstance().resetTask(alarmTimerId);
            alarmTimerId = 0;
            TaskScheduler.getInstance().resetTask(errorClearTimerId);
            errorClearTimerId = 0;
            TaskScheduler.getInstance().resetTask(serviceTimeoutTimerId);
            serviceTimeoutTimerId = 0;
            TaskScheduler.getInstance().resetTask(waitTimerId);
            waitTimerId = 0;
            TaskScheduler.getInstance().remove(statusTaskId);
            TaskScheduler.getInstance().remove(upgradeTaskId);
            TaskScheduler.getInstance().remove(dialogTaskId);
            TaskScheduler.getInstance().remove(confirmDialogTaskId);
            TaskScheduler.getInstance().remove(errorPageTaskId);
            TaskScheduler.getInstance().remove(paramTaskId);
            TaskScheduler.getInstance().remove(processTaskId);
            TaskScheduler.getInstance().remove(listTaskId);
            TaskScheduler.getInstance().remove(requestTaskId);
            TaskScheduler.getInstance().remove(orderActionTaskId);
            TaskScheduler.getInstance().remove(searchTaskId);
            TaskScheduler.getInstance().remove(startupTaskId);
            TaskScheduler.getInstance().remove(upgradeDialogTaskId);
            TaskScheduler.getInstance().remove(restartDialogTaskId);
            TaskScheduler.getInstance().remove(mainTaskId);
            TaskScheduler.getInstance().remove(monitorTaskId);
            TaskScheduler.getInstance().remove(mailTaskId);
            TaskScheduler.getInstance().remove(pushTaskId);
            TaskScheduler.getInstance().resetTask(requestTimeoutTimerId);
            requestTimeoutTimerId = 0;
            TaskScheduler.getInstance().resetTask(searchTimerId);
            searchTimerId = 0;
            TaskScheduler.getInstance().resetTask(paramRetryTimerId);
            paramRetryTimerId = 0;
            TaskScheduler.getInstance().resetTask(errorPageTimerId);
            errorPageTimerId = 0;
            TaskScheduler.getInstance().resetTask(idleTimerId);
            idleTimerId = 0;
            instance = null;
        }
        // The result is false for every reason.
        return false;
    }

    @Override
    public final boolean handleEvent(Object data, int what, int arg, int target) {
        // Dispatches on the message number in what; handled numbers return true and the rest
        // false. arg and data carry per-message values, and only message 5 reads target.
        switch (what) {
            case 5: {
                // Message 5 with target below 1 and non-null data is the configuration arrival:
                // the current state is applied again, configuration is marked received and
                // parameters are checked.
                if (target < 1) {
                    if (data != null) {
                        int state = this.businessState;
                        this.businessState = -1;
                        setBusinessState(state, 0);
                        this.configReceived = true;
                        started = true;
                        checkServerParams();
                    }
                } else if (data != null && target != 3) {
                    // Message 5 with target 1 or higher (other than 3) and non-null data registers
                    // a TaskCallback for the next network-up event; target 3 or null data clears
                    // it.
                    callbackId = target;
                    callbackRef = new WeakReference<>((TaskCallback) data);
                } else {
                    callbackId = 0;
                    callbackRef = null;
                }
                break;
            }
            case 534: {
                // Message 534: a fresh day stamp is built the same way as in the init step and the
                // minute count restarts whether or not the day changed.
                Calendar calendar = Calendar.getInstance();
                int year = calendar.get(1);
                int today = (calendar.get(2) + 1) * 100 + year * 1000 + calendar.get(5);
                minuteCount = 0;
                // A changed stamp with the list loaded starts a partial SyncTask, re-arms the
                // upgrade check and shows a forced loading dialog through showMessage.
                if (today != currentDate && listLoaded) {
                    currentDate = today;
                    upgradeCheckStarted = false;
                    LogManager.write("IdleHandler:zero update");
                    TaskScheduler manager = TaskScheduler.getInstance();
                    int previous = this.syncTaskId;
                    SyncTask sync = new SyncTask();
                    sync.data = null;
                    sync.count = 0;
                    sync.full = false;
                    sync.force = false;
                    this.syncTaskId = manager.createChildTask(previous, sync, handlerId);
                    forceDialog = true;
                    showMessage(TaskScheduler.getInstance().context.getResources().getString(Strings.tips_loading), 0, "Update order data", 1);
                    UiNotifier.post(true, 3, 0, null);
                    int mode = workMode;
                    // Precedence groups this as (mode 3 or 4 with day-refresh mode 1) or
                    // refreshOnNewDay; either one sends message 539 to target 0.
                    if ((mode == 3 || mode == 4) && BaseApplication.getSettingItemsController().settings.getDayRefreshMode() == 1 || refreshOnNewDay) {
                        TaskScheduler.getInstance().sendMessage(null, 539, 0, 0);
                    }
                }
                // ServiceTask is refreshed on every 534, whether or not the day changed.
                ServiceTask.getInstance();
                ServiceTask.refresh();
                break;
            }
            case 547: {
                // Message 547: a Boolean false restarts at once; true or any non-Boolean data
                // opens a restart confirmation dialog, whose reply of 5 restarts.
                if (data instanceof Boolean ? ((Boolean) data).booleanValue() : true) {
                    restartDialogTaskId = TaskScheduler.getInstance()
                            .createChildTask(restartDialogTaskId,
                            DialogArgs.create(5, 2, 0, TaskScheduler.getInstance().context.getResources().getString(Strings.tips_title),
                            TaskScheduler.getInstance().context.getResources().getString(StringResources.tips_need_restart_app), forceDialog), handlerId);
                } else {
                    restartApp();
                }
                break;
            }
            case 571: {
                if (mailTaskId != 0) {
                    LogManager.write("close email long connection");
                    TaskScheduler.getInstance().remove(mailTaskId);
                    mailTaskId = 0;
                }
                break;
            }
            case 513: {
                // Message 513: arg 1 marks a push as pending and runs the idle tick at once; any
                // other arg starts or checks the wait window, unless the handler is busy.
                if (arg == 1) {
                    pushPending = true;
                    scheduleIdle(0);
                } else {
                    pushPending = false;
                    if (!isBusy()) {
                        boolean wasWaiting = this.waiting;
                        int minimum = 30;
                        // The wait window is twice idleInterval with a 30 s floor, e.g. 10 gives
                        // 30 s and 20 gives 40 s; a later 513 after the deadline runs the idle
                        // tick at once.
                        if (!wasWaiting) {
                            int wait = idleInterval * 2;
                            if (wait < 30) {
                                wait = 30;
                            }
                            this.waiting = true;
                            waitDeadline = wait * 1000L + System.currentTimeMillis();
                            LogManager.write("request wait =" + wait);
                        } else if (System.currentTimeMillis() >= waitDeadline) {
                            LogManager.write("request wait too long");
                            scheduleIdle(0);
                        }
                        int interval = idleInterval;
                        // The wait timer is twice idleInterval, with 30 s standing in below 5:
                        // idleInterval 10 gives 20000 ms and 3 gives 60000 ms.
                        int seconds = interval >= 5 ? interval : minimum;
                        waitTimerId = TaskScheduler.getInstance().sendDelayed(seconds * 2000L, waitTimerId, handlerId);
                    }
                }
                break;
            }
            case 514: {
                UiNotifier.post(true, 3, 0, data);
                break;
            }
            case 522: {
                LogManager.write("Network:" + arg);
                // Network up (arg 3 or more): the state is forwarded to MainTask, message 566 is
                // broadcast, and a registered callback gets onTaskSuccess once.
                if (arg >= 3) {
                    TaskScheduler.getInstance().sendMessage(null, 522, arg, MainTask.getInstance().id);
                    TaskScheduler.getInstance().sendMessage(null, 566, 0, 0);
                    if (callbackId > 0) {
                        Reference reference = callbackRef;
                        if (reference != null) {
                            try {
                                TaskCallback callback = (TaskCallback) reference.get();
                                if (callback != null) {
                                    callback.onTaskSuccess(callbackId, 0, null);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogManager.logException(e, false);
                            }
                        }
                        callbackId = 0;
                    }
                }
                // 0/1: SMS service off/on, 2: network down, 3/4: network up
                boolean online;
                boolean networkEvent;
                boolean smsOnline;
                boolean smsEvent;
                // arg values follow the existing mapping; any other value sets all four flags
                // false, so neither networkReady nor smsReady changes.
                if (arg == 0) {
                    online = false;
                    networkEvent = false;
                    smsOnline = false;
                    smsEvent = true;
                } else if (arg == 1) {
                    online = false;
                    networkEvent = false;
                    smsOnline = true;
                    smsEvent = true;
                } else if (arg == 2) {
                    online = false;
                    networkEvent = true;
                    smsOnline = false;
                    smsEvent = false;
                } else if (arg == 3 || arg == 4) {
                    online = true;
                    networkEvent = true;
                    smsOnline = false;
                    smsEvent = false;
                } else {
                    online = false;
                    networkEvent = false;
                    smsOnline = false;
                    smsEvent = false;
                }
                if (networkEvent) {
                    // Work mode 1 ignores network changes for the business state but still records
                    // networkReady below.
                    if (workMode != 1) {
                        if (online) {
                            // Only the down-to-up change acts: the idle tick moves 2 s out, the
                            // alarm and error text clear, state 3 is set and a loaded list
                            // triggers a parameter check; repeated up events change nothing.
                            if (!networkReady) {
                                scheduleIdle(2000);
                                stopAlarm();
                                UiNotifier.post(true, 4, 0, null);
                                setBusinessState(3, 0);
                                if (listLoaded) {
                                    checkServerParams();
                                }
                            }
                        } else {
                            setBusinessState(0, 0);
                        }
                    }
                    // networkReady is mirrored into StorageUtils.networkReady.
                    networkReady = online;
                    StorageUtils.networkReady = online;
                } else if (smsEvent) {
                    // SMS up cancels the no-service timer; in mode 1 or with the network ready the
                    // alarm clears and the state becomes 2 in mode 1 or 3 otherwise.
                    if (smsOnline) {
                        TaskScheduler.getInstance().resetTask(serviceTimeoutTimerId);
                        serviceTimeoutTimerId = 0;
                        if (workMode == 1 || networkReady) {
                            stopAlarm();
                            UiNotifier.post(true, 4, 0, null);
                            if (workMode == 1) {
                                setBusinessState(2, 0);
                            } else {
                                setBusinessState(3, 0);
                            }
                        }
                        int mode = workMode;
                        // Modes 0, 1 and 4 re-check parameters on SMS up once the list is loaded.
                        if ((mode == 1 || mode == 0 || mode == 4) && listLoaded) {
                            checkServerParams();
                        }
                    } else if (workMode == 1) {
                        // SMS down in mode 1 gives the service 10 s to recover before state 0 is
                        // shown.
                        serviceTimeoutTimerId = TaskScheduler.getInstance().sendDelayed(10000L, serviceTimeoutTimerId, handlerId);
                    }
                    smsReady = smsOnline;
                    StorageUtils.smsReady = smsOnline;
                }
                // With push on, every 522 makes sure the push task exists and sends it the current
                // network flag as message 572.
                if (pushEnabled) {
                    startPushTask();
                    boolean connected = StorageUtils.networkReady;
                    TaskScheduler.getInstance().sendMessage(connected, 572, 0, 0);
                }
                break;
            }
            case 523: {
                // Message 523 with arg 1 or more clears the order queue and cancels any request
                // and processing task; arg 1 also marks the list as not loaded, which keeps isBusy
                // true.
                if (arg >= 1) {
                    OrderQueue.clear();
                    if (arg == 1) {
                        listLoaded = false;
                    }
                    if (requestTaskId > 0) {
                        TaskScheduler.getInstance().remove(requestTaskId);
                        requestTaskId = 0;
                        scheduleIdle(idleInterval * 1000);
                        UiNotifier.post(true, 0, 0, null);
                    }
                    if (processTaskId > 0) {
                        TaskScheduler.getInstance().remove(processTaskId);
                        processTaskId = 0;
                    }
                } else {
                    // Message 523 with arg 0 or less empties the id list under its lock, marks the
                    // list loaded and schedules the next idle tick a full interval away.
                    synchronized (this.orderIds) {
                        if (this.orderIds.size() > 0) {
                            this.orderIds.clear();
                        }
                    }
                    UiNotifier.post(true, 1, 0, null);
                    listLoaded = true;
                    scheduleIdle(idleInterval * 1000);
                    UiNotifier.post(true, 3, 1, null);
                }
                break;
            }
            case 531: {
                boolean pause;
                // Message 531: arg 0 pauses for the minutes in data, with null data counting as 0;
                // any other arg resumes.
                if (arg == 0) {
                    pause = true;
                } else {
                    pause = false;
                }
                int minutes;
                if (pause) {
                    if (data != null) {
                        minutes = (Integer) data;
                    } else {
                        minutes = 0;
                    }
                    // Pausing while a request runs switches the state to closed at once.
                    if (requestTaskId > 0) {
                        setBusinessState(1, 0);
                    }
                } else {
                    minutes = 0;
                }
                // Resume, or a pause with 0 minutes, clears pauseActive, stores the pause state
                // and sends message 527 with flag 1, which saves parameters.
                if (minutes == 0) {
                    pauseActive = false;
                    BaseApplication.getSettingItemsController().settings.pauseActive = pauseActive;
                    BaseApplication.getSettingItemsController().settings.setPauseState(pause);
                    TaskScheduler.getInstance().sendMessage(null, 527, 1, 0);
                } else if (pause) {
                    pauseActive = true;
                    BaseApplication.getSettingItemsController().settings.pauseActive = pauseActive;
                    // Timed pause: 15 minutes gives pauseUntil 900000 ms from now, and
                    // isBusinessTime ends it once that time passes.
                    pauseUntil = minutes * 60000L + System.currentTimeMillis();
                }
                // The idle tick runs 1 s later so the new pause state is applied soon.
                scheduleIdle(1000);
                break;
            }
            case 532: {
                if (data != null) {
                    String path = (String) data;
                    File file = new File(path);
                    // Message 532: the order name is taken from the file name through
                    // getOrderFileInfo(0, ...); an empty or null name adds nothing, but the file
                    // is still posted.
                    String name = AppHelper.getOrderFileInfo(0, file.getName());
                    if (name != null && name.length() > 0) {
                        ArrayList ids;
                        ids = this.orderIds;
                        synchronized (ids) {
                            ArrayList list = this.orderIds;
                            if (list != null) {
                                int size = list.size();
                                // Only repeats of the last entry are dropped: [a, b] plus b stays
                                // [a, b], while [a, b] plus a becomes [a, b, a].
                                if (size > 0) {
                                    String last = (String) this.orderIds.get(size - 1);
                                    if (TextUtils.isEmpty(last) || !last.equals(name)) {
                                        this.orderIds.add(name);
                                    }
                                } else {
                                    this.orderIds.add(name);
                                }
                            }
                        }
                    }
                    UiNotifier.post(true, 1, 1, file);
                }
                break;
            }
            case 549: {
                // Message 549 marks configuration as received; arg 0 turns both manual pause and
                // pauseActive on, any other arg turns both off.
                this.configReceived = true;
                boolean manual = arg == 0;
                manualPause = manual;
                pauseActive = manual;
                break;
            }
            case 550: {
                // Message 550 prints the item list in data with arg copies; the print-failure tip
                // shows only when the print task cannot be created.
                PrintLayout job = new PrintLayout(0, 10);
                job.items = (List) data;
                job.copies = arg;
                if (TaskScheduler.getInstance().createTask(new PrintJobTask(job), handlerId, null) <= 0) {
                    AppHelper.showTip(Strings.tips_title, StringResources.tips_print_fail, 2, 0);
                }
                break;
            }
            case 558: {
                startSearch();
                break;
            }
            case 559: {
                // Message 559: a positive arg gives state 3, otherwise state 0 with the
                // server-disconnected text, which alarms at once.
                int state = 0;
                if (arg > 0) {
                    state = 3;
                }
                setBusinessState(state, StringResources.tips_server_disconnected);
                break;
            }
            case 526: {
                // Message 526: String data runs as a command through CommandHandler; other
                // non-null data becomes order action 3 over orderIds.
                if (data != null) {
                    if (data instanceof String) {
                        TaskScheduler manager = TaskScheduler.getInstance();
                        String text = (String) data;
                        manager.createTask(CommandHandler.create(text, null, null, true), handlerId, null);
                        break;
                    }
                    startOrderAction(3, data, this.orderIds);
                }
                break;
            }
            case 527: {
                LogManager.write("param save:" + arg);
                // Flags are ORed in first, so a save that arrives while a parameter task runs is
                // kept for the retry timer.
                pendingParamFlags |= arg;
                if (paramTaskId > 0) {
                    paramRetryTimerId = TaskScheduler.getInstance().sendDelayed(1000L, paramRetryTimerId, handlerId);
                    break;
                }
                TaskScheduler manager = TaskScheduler.getInstance();
                int flags = pendingParamFlags;
                TaskHandler task = new TaskHandler(2);
                task.retryCount = flags;
                paramTaskId = manager.createTask(task, handlerId, null);
                pendingParamFlags = 0;
                LogManager.write("handle param:" + paramTaskId);
                break;
            }
            case 528: {
                // Message 528 builds the dialog sent by showMessage, as a child of the previous
                // dialog task, with timeout arg * 1000 ms.
                if (data != null) {
                    MessageData message = (MessageData) data;
                    dialogTaskId = TaskScheduler.getInstance()
                            .createChildTask(dialogTaskId,
                            DialogArgs.create(message.code, message.status, arg * 1000,
                            (String) message.extra, (String) message.message, forceDialog), handlerId);
                    // forceDialog lasts for one dialog only, such as the loading dialog that
                    // message 534 sets it for.
                    forceDialog = false;
                }
                break;
            }
            case 541: {
                // Message 541 turns CallbackManager off; nothing here turns it back on.
                CallbackManager.getInstance().setEnabled(false);
                break;
            }
            case 542: {
                // Message 542: arg 1 starts every service task through ServiceTask.startAll, any
                // other arg stops them.
                if (arg == 1) {
                    ServiceTask.startAll();
                    break;
                }
                ServiceTask.stopAll();
                break;
            }
            case 543: {
                // Message 543 carries a URL; arg 3 starts the UpgradeHandler download, other args
                // show an upgrade dialog instead.
                if (data != null) {
                    String url = (String) data;
                    upgradeConfirmed = false;
                    if (arg == 3) {
                        if (upgradeTaskId == 0) {
                            int indexOf = url.indexOf("/", url.indexOf("://") + 3);
                            String host = AppHelper.substring(0, indexOf == -1 ? url.length() : indexOf, url);
                            upgradeTaskId = TaskScheduler.getInstance()
                                    .createTask(UpgradeHandler.getInstance(host, url,
                                    "/upload_img/GT90_Gc6p3_update.php", "",
                                    DeviceInfo.getVersionName(), true), handlerId, null);
                        }
                    } else {
                        int timeout;
                        int buttons;
                        // arg 2 gives a two-button dialog with no timeout whose reply of 5 starts
                        // the detector; other args give a 5 s notice with no buttons.
                        if (arg == 2) {
                            upgradeConfirmed = true;
                            timeout = 0;
                            buttons = 2;
                        } else {
                            timeout = 5000;
                            buttons = 0;
                        }
                        // At most one upgrade dialog exists: a new URL is dropped while
                        // upgradeDialogTaskId is non-zero.
                        if (upgradeDialogTaskId == 0) {
                            upgradeDialogTaskId = TaskScheduler.getInstance()
                                    .createChildTask(upgradeDialogTaskId,
                                    DialogArgs.create(3, buttons, timeout,
                                    TaskScheduler.getInstance().context.getResources().getString(Strings.tips_title), url, forceDialog), handlerId);
                        }
                    }
                }
                break;
            }
            case 544: {
                // Message 544: while a ReportTask runs the report timer waits for it; otherwise a
                // new ReportTask starts at once.
                if (reportTaskId > 0) {
                    reportTimerId = TaskScheduler.getInstance().sendDelayed(1000L, reportTimerId, handlerId);
                    break;
                }
                reportWaitCount = 0;
                reportTaskId = TaskScheduler.getInstance().createTask(new ReportTask(), handlerId, null);
                break;
            }
            case 545: {
                if (data != null) {
                    startOrderAction(4, data, this.orderIds);
                }
                break;
            }
            case 561: {
                // Message 561 starts a SyncTask only when none is running, forced when arg is
                // positive; requests during a sync are dropped.
                if (this.syncTaskId == 0) {
                    boolean force = arg > 0;
                    TaskScheduler manager = TaskScheduler.getInstance();
                    SyncTask sync = new SyncTask();
                    sync.data = null;
                    sync.count = 0;
                    sync.full = false;
                    sync.force = force;
                    this.syncTaskId = manager.createTask(sync, handlerId, null);
                }
                break;
            }
            case 562: {
                if (data != null) {
                    UiNotifier.post(true, 8, 0, data);
                }
                break;
            }
            case 563: {
                // Message 563: a confirm dialog replaces the previous one with info and cancel
                // buttons, and its reply of 5 opens the error page.
                if (data != null) {
                    MessageData message = (MessageData) data;
                    TaskScheduler manager = TaskScheduler.getInstance();
                    int previous = this.confirmDialogTaskId;
                    int code = message.code;
                    String title = (String) message.extra;
                    String text = (String) message.message;
                    int positive = Strings.info;
                    int negative = Strings.cancel;
                    // The confirm dialog cannot be dismissed without a button (a forced popup, type 2:
                    // confirm and cancel); arg is its timeout in seconds.
                    DialogArgs dialog = DialogArgs.create(code, 2, arg * 1000, title, text, true);
                    dialog.positiveText = positive;
                    dialog.negativeText = negative;
                    this.confirmDialogTaskId = manager.createChildTask(previous, dialog, handlerId);
                    AppHelper.playRing(0, 1, -1);
                }
                break;
            }
            case 567: {
                if (data != null) {
                    startOrderAction(2, data, this.orderIds);
                }
                break;
            }
            case 568: {
                if (data != null) {
                    // Message 568 turns the busy indicator on for TRUE and off for FALSE; null
                    // data does nothing.
                    if ((Boolean) data) {
                        UiNotifier.post(true, 0, 1, null);
                    } else {
                        UiNotifier.post(true, 0, 0, null);
                    }
                }
                break;
            }
            case 569: {
                // Message 569 posts String data to the status line, as a normal message when arg
                // is 1 and as an error otherwise.
                if (data instanceof String) {
                    UiNotifier.post(arg == 1, 4, 0, data);
                }
                break;
            }
            default:
                return false;
        }
        return true;
    }

    /**
     * Decides whether orders may be handled now: forced close, then pause, then special days,
     * closed dates, the weekly schedule and finally the three fixed periods, with the first one
     * that decides winning.
     */
    public final boolean isBusinessTime() {
        boolean closed = this.forceClosed;
        boolean result = false;
        if (closed) {
            return false;
        }
        // A manual pause closes until it is lifted; a timed pause closes until pauseUntil and then
        // clears itself, both here and in the stored settings.
        if (pauseActive) {
            if (manualPause) {
                return false;
            }
            if (System.currentTimeMillis() < pauseUntil) {
                return false;
            }
            pauseActive = false;
            BaseApplication.getSettingItemsController().settings.pauseActive = pauseActive;
        }
        // With business-hours checking off, every time counts as open, unless forced close or
        // pause already returned false.
        if (checkBusinessHours) {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(1);
            int month = calendar.get(2) + 1;
            int day = calendar.get(5);
            int hour = calendar.get(11);
            int minute = calendar.get(12);
            int weekDay = calendar.get(7);
            // Calendar fields 11, 12 and 7 are HOUR_OF_DAY, MINUTE and DAY_OF_WEEK; the date is
            // packed by packDate in the same form the special and closed entries use.
            int date = BaseBarcodeWriter.packDate(year, month, day);
            // Minutes since midnight, e.g. 14:30 gives 870, compared with every range below.
            int now = hour * 60 + minute;
            List days = specialDays;
            if (days != null && days.size() > 0) {
                // A special day opens when its width equals today's date and now is inside
                // height..count, with the same wrapping rules as isInRange.
                for (SortableTitle special : (List<SortableTitle>) specialDays) {
                    if (special.width == date && isInRange(special.height, special.count, now)) {
                        return true;
                    }
                }
            }
            List periods = closedPeriods;
            if (periods != null && periods.size() > 0) {
                // A closed entry with count 0 matches its single date in size; otherwise it
                // matches the span between size and count in either order, so size 20 with count
                // 10 matches 10 through 20 just like 10 with 20.
                for (DateEntry period : (List<DateEntry>) closedPeriods) {
                    int end = period.count;
                    if (end == 0) {
                        if (date != period.size) {
                            continue;
                        }
                    } else {
                        int start = period.size;
                        if (start == end ? start != date : start > end ? date < end || date > start : date < start || date > end) {
                            continue;
                        }
                    }
                    return false;
                }
            }
            // 0: no weekly schedule, 1: inside a weekly range, 2: outside all weekly ranges
            int weekResult;
            week: {
                if (weekDay >= 1 && weekDay <= 7) {
                    // DAY_OF_WEEK runs 1 (Sunday) to 7, so index 0 is Sunday's schedule.
                    weekDay--;
                    GroupList[] schedules = weekSchedule;
                    GroupList schedule;
                    // A weekday entry that exists decides the result: inside any of its ranges is
                    // open, otherwise closed, even with an empty range list.
                    if (schedules != null && weekDay < schedules.length && (schedule = schedules[weekDay]) != null) {
                        ArrayList ranges = schedule.entries;
                        if (ranges != null && ranges.size() > 0) {
                            Iterator iterator = ranges.iterator();
                            while (iterator.hasNext()) {
                                SortableEntry range = (SortableEntry) iterator.next();
                                if (range != null && isInRange(range.height, range.width, now)) {
                                    weekResult = 1;
                                    break week;
                                }
                            }
                        }
                        weekResult = 2;
                    } else {
                        weekResult = 0;
                    }
                } else {
                    weekResult = 0;
                }
            }
            if (weekResult == 1) {
                return true;
            }
            if (weekResult == 2) {
                return false;
            }
            // Fixed periods: any enabled period containing now opens. With none enabled the result
            // is open; with period 3 enabled and not matching the result stays false, and with
            // period 3 off it is false if period 1 or 2 was enabled.
            boolean noPeriod;
            if (period1Enabled) {
                if (isInRange(period1Start, period1End, now)) {
                    return true;
                }
                noPeriod = false;
            } else {
                noPeriod = true;
            }
            if (period2Enabled) {
                if (isInRange(period2Start, period2End, now)) {
                    return true;
                }
                noPeriod = false;
            }
            if (period3Enabled) {
                if (isInRange(period3Start, period3End, now)) {
                    return true;
                }
            } else {
                result = noPeriod;
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Not busy only when the list is loaded, the network is ready, no request, order action or
     * search runs, processing is idle or ignored, no error-clear timer is pending and no error
     * page is showing.
     */
    public final boolean isBusy() {
        if (listLoaded && networkReady && requestTaskId <= 0 && orderActionTaskId <= 0 && searchTaskId <= 0
                && (processTaskId <= 0 || ignoreProcessing) && errorClearTimerId <= 0) {
            ErrorPageTask page = ErrorPageTask.current;
            boolean busy = false;
            // With every flag clear, an error page that is showing still counts as busy.
            if (page == null ? true : !ErrorPageTask.current.showing) {
                return busy;
            }
        }
        return true;
    }

    /**
     * Schedules the next idle tick after delay ms, handing the old timer id to sendDelayed and
     * storing the new one.
     */
    public final void scheduleIdle(int delay) {
        // Push-only mode skips polling: with push on, no push pending, pushInterval 0 and the
        // pushOnly setting, no idle tick is scheduled and the wait window is cleared.
        if (pushEnabled && !pushPending && pushInterval == 0 && BaseApplication.getSettingItemsController().settings.pushOnly) {
            waiting = false;
            return;
        }
        // A pending 513 wait timer is cancelled because the idle tick now owns the next step.
        if (waitTimerId > 0) {
            TaskScheduler.getInstance().resetTask(waitTimerId);
            waitTimerId = 0;
        }
        idleTimerId = TaskScheduler.getInstance().sendDelayed(delay, idleTimerId, handlerId);
    }

    /**
     * Plays the ring for this handler and re-arms the 5-second alarm timer; callers only check
     * errorCount to limit repeats, and stopAlarm ends the loop.
     */
    public final void startAlarm() {
        AppHelper.playRing(handlerId, 1, 0);
        alarmTimerId = TaskScheduler.getInstance().sendDelayed(5000L, alarmTimerId, handlerId);
    }

    /**
     * Starts the shared SearchTask when no request, order action, search or unignored processing
     * runs; otherwise the attempt is retried after 1 s through searchTimerId.
     */
    public final void startSearch() {
        if (requestTaskId <= 0 && orderActionTaskId <= 0 && searchTaskId <= 0 && (processTaskId <= 0 || ignoreProcessing)) {
            // Out of hours: a manual pause only retries in 1 s; otherwise state 1 is shown and the
            // search still starts, with closedMode set only when processWhenClosed allows it.
            if (!isBusinessTime()) {
                if (manualPause) {
                    searchTimerId = TaskScheduler.getInstance().sendDelayed(1000L, searchTimerId, handlerId);
                    return;
                }
                setBusinessState(1, 0);
                if (processWhenClosed) {
                    closedMode = true;
                }
            }
            // A pending search retry is cancelled because the search starts now.
            TaskScheduler.getInstance().resetTask(searchTimerId);
            searchTimerId = 0;
            TaskScheduler manager = TaskScheduler.getInstance();
            if (SearchTask.instance == null) {
                synchronized (SearchTask.class) {
                    if (SearchTask.instance == null) {
                        SearchTask.instance = new SearchTask();
                    }
                }
            }
            searchTaskId = manager.createTask(SearchTask.instance, handlerId, null);
            return;
        }
        searchTimerId = TaskScheduler.getInstance().sendDelayed(1000L, searchTimerId, handlerId);
    }

    /**
     * Creates the FcmHandler task once; if configuration has already arrived it is also sent
     * message 576 with TRUE, aimed at the value of FcmHandler's status field.
     */
    public final void startPushTask() {
        if (pushTaskId == 0) {
            pushTaskId = TaskScheduler.getInstance().createTask(FcmHandler.getInstance(), this.handlerId, null);
            if (started) {
                TaskScheduler manager = TaskScheduler.getInstance();
                int id = FcmHandler.getInstance().status;
                manager.sendMessage(Boolean.TRUE, 576, 0, id);
            }
        }
    }

    /**
     * Starts a search when the loaded list and the work mode's connection settings allow it; when
     * they are missing, it alarms and shows the parameter error instead.
     */
    public final void checkServerParams() {
        boolean loaded = this.listLoaded;
        int ready = 0;
        check: {
            // An unloaded list, or null settings, does nothing, with no alarm and no search.
            if (loaded) {
                AppConfig settings = BaseApplication.getSettingItemsController().settings;
                if (settings != null) {
                    int mode = workMode;
                    // Readiness by work mode: 0 and 2 need a server URL, 3 and 4 need mail host,
                    // user, password and port, 1 needs an SMS number, and any other mode is not
                    // ready.
                    if (mode != 2 && mode != 0) {
                        if (mode != 3 && mode != 4) {
                            if (mode == 1 && !TextUtils.isEmpty(settings.getSmsSourceAddr())) {
                                ready = 1;
                            } else {
                                ready = 0;
                            }
                        } else {
                            String host = settings.getEmailHost();
                            String user = settings.emailAccount;
                            String password = settings.emailPassword;
                            String port = settings.emailPort;
                            if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(user) && !TextUtils.isEmpty(password)
                                    && !TextUtils.isEmpty(port)) {
                                ready = 1;
                            } else {
                                ready = 0;
                            }
                        }
                    } else if (!TextUtils.isEmpty(settings.getServerUrl())) {
                        ready = 1;
                    } else {
                        // Modes 0 and 2 with no URL wait quietly until configuration arrives;
                        // after that only cloud mode counts as ready without a URL.
                        if (!started) {
                            break check;
                        }
                        if (cloudMode) {
                            ready = 1;
                        } else {
                            ready = 0;
                        }
                    }
                    // Not ready: the alarm starts for the first 10 failures, and the parameter
                    // error shows with a 2 s clear timer that also keeps isBusy true.
                    if (ready == 0) {
                        int count = errorCount;
                        if (count < 10) {
                            errorCount = count + 1;
                            startAlarm();
                        }
                        UiNotifier.post(false, 4, 0, TaskScheduler.getInstance().context.getResources().getString(StringResources.show_error_write_server_papams));
                        errorClearTimerId = TaskScheduler.getInstance().sendDelayed(2000L, errorClearTimerId, handlerId);
                    }
                }
            }
        }
        if (ready != 0) {
            startSearch();
        }
    }

    /**
     * Acts only while the alarm timer is pending: the timer is cancelled and the ring for this
     * handler stopped.
     */
    public final void stopAlarm() {
        if (alarmTimerId != 0) {
            TaskScheduler.getInstance().resetTask(alarmTimerId);
            alarmTimerId = 0;
            AppHelper.stopRing(handlerId);
        }
    }

    /**
     * Copies the settings into this handler's fields and child tasks, re-sends the network state
     * and reschedules the idle tick; a missing controller or settings object returns at once.
     */
    public final void loadSettings() {
        AppConfig settings;
        if (BaseApplication.getSettingItemsController() != null && BaseApplication.getSettingItemsController().settings != null) {
            settings = BaseApplication.getSettingItemsController().settings;
        } else {
            settings = null;
        }
        if (settings == null) {
            return;
        }
        LogManager.level = settings.logLevel;
        // The status task is removed and started again only when statusReport is on.
        TaskScheduler.getInstance().remove(statusTaskId);
        if (settings.statusReport) {
            TaskScheduler manager = TaskScheduler.getInstance();
            StatusTask status = new StatusTask();
            status.mode = 0;
            status.flags = 0;
            status.enabled = false;
            statusTaskId = manager.createTask(status, handlerId, null);
        }
        int debug = settings.debugFlags & 8;
        boolean enabled = true;
        MonitorTask.debugEnabled = debug > 0;
        // Poll interval in seconds with a floor of 3: a parsed 10 stays 10 and 1 becomes 3.
        if ((idleInterval = AppHelper.parseInt(settings.getDurationSpec(), 10)) < 3) {
            idleInterval = 3;
        }
        // Bit 1 of the stored "waitProcessReadNewOrder": new orders are requested while one is
        // processed. Bit 3 of "httpServerResponse" turns the order status tips off.
        ignoreProcessing = (settings.pageSize & 2) > 0;
        showResultMessage = (settings.itemCount & 8) <= 0;
        // Bit 0 of the stored "autoPrint" (Auto print): new orders are processed unattended.
        autoProcess = settings.flagBits & 1;
        refreshOnNewDay = settings.isDayRefresh();
        cloudMode = settings.cloudType == 1;
        keepPolling = settings.keepAlive > 0;
        // The network state sent to self: mode 1 sends 1 or 0 from smsReady, other modes 3 or 2
        // from StorageUtils.isNetworkAvailable.
        int networkState = (workMode = settings.workMode) == 1 ? smsReady ? 1 : 0 : StorageUtils.isNetworkAvailable() ? 3 : 2;
        // Clearing businessState lets the 522 message just sent apply its state again instead of
        // being ignored as a repeat.
        businessState = -1;
        TaskScheduler.getInstance().sendMessage(null, 522, networkState, handlerId);
        ServiceTask service = ServiceTask.getInstance();
        boolean serviceEnabled = settings.isServiceEnabled();
        int serviceMode = workMode;
        int serviceInterval = idleInterval;
        service.enabled = serviceEnabled;
        service.mode = serviceMode;
        service.interval = serviceInterval;
        // The service task polls only in modes other than 0, 1 and 4, and always receives the
        // current mode and interval.
        if (serviceMode != 0 && serviceMode != 1 && serviceMode != 4) {
            service.startPolling();
        } else {
            service.stopPolling();
        }
        // Request timeout is twice the parsed interval plus 10 seconds: 120 gives 250 s and 30
        // gives 70 s.
        requestTimeout = AppHelper.parseInt(settings.getIntervalSpec(), 120) * 2 + 10;
        // Close and schedule flags: bit 0 of businessFlags forces closed, settings.changed turns
        // hour checking on, and the time strings fall back to "0:0" when null.
        forceClosed = (settings.businessFlags & 1) > 0;
        checkBusinessHours = settings.changed;
        autoRefresh = settings.isAdsEnabled();
        String start1 = settings.timeStartA;
        period1Start = BaseBarcodeWriter.parseMinutes(start1 == null ? "0:0" : start1);
        String end1 = settings.timeStartB;
        period1End = BaseBarcodeWriter.parseMinutes(end1 == null ? "0:0" : end1);
        String start2 = settings.timeEndA;
        period2Start = BaseBarcodeWriter.parseMinutes(start2 == null ? "0:0" : start2);
        String end2 = settings.timeEndB;
        period2End = BaseBarcodeWriter.parseMinutes(end2 == null ? "0:0" : end2);
        String start3 = settings.timeCheckA;
        period3Start = BaseBarcodeWriter.parseMinutes(start3 == null ? "0:0" : start3);
        String end3 = settings.timeCheckB;
        period3End = BaseBarcodeWriter.parseMinutes(end3 != null ? end3 : "0:0");
        period1Enabled = settings.changedHours;
        period2Enabled = settings.changedMinutes;
        period3Enabled = settings.changedSeconds;
        processWhenClosed = settings.processWhenClosed;
        // The closed dates, special days and weekly schedule come from the settings controller's
        // cache; null lists become empty, while a null weekly array stays null.
        List closed = (List) BaseApplication.getSettingItemsController().getCache().primary;
        closedPeriods = closed == null ? new ArrayList<>() : closed;
        List special = (List) BaseApplication.getSettingItemsController().getCache().secondary;
        specialDays = special == null ? new ArrayList<>() : special;
        weekSchedule = (GroupList[]) BaseApplication.getSettingItemsController().getCache().target;
        // A running mail task is refreshed with message 570 while mail push stays on in mode 3 or
        // 4, and removed when it is turned off.
        if (mailTaskId > 0) {
            int mode = workMode;
            if (mode == 3 || mode == 4) {
                int mailEnabled = BaseApplication.getSettingItemsController().settings.rowCount;
                int mailPush = BaseApplication.getSettingItemsController().settings.cycleCount;
                if (mailEnabled == 1 && mailPush == 1) {
                    TaskScheduler.getInstance().sendMessage(null, 570, 0, 0);
                } else {
                    TaskScheduler.getInstance().remove(mailTaskId);
                    mailTaskId = 0;
                }
            }
        }
        // Push counts as on only when pushSwitch is 1; a push task that already exists is told the
        // new state with message 572.
        if (settings.pushSwitch != 1) {
            enabled = false;
        }
        pushEnabled = enabled;
        if (pushTaskId != 0) {
            TaskScheduler.getInstance().sendMessage(enabled, 572, 0, 0);
        }
        if (pushEnabled) {
            startPushTask();
            pushInterval = settings.pushInterval;
            String host = settings.getPushHost();
            String user = settings.getPushUser();
            String token = settings.getPushToken();
            if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(user) && !TextUtils.isEmpty(token)) {
                int interval = pushInterval;
                // With push host, user and token set, a positive pushInterval replaces the poll
                // interval with a 30 s floor: 10 gives 30 and 45 gives 45.
                if (interval > 0) {
                    idleInterval = interval;
                    if (interval < 30) {
                        idleInterval = 30;
                    }
                }
            }
        }
        // The idle tick is rescheduled one interval out, so a changed interval takes effect on the
        // next tick.
        scheduleIdle(idleInterval * 1000);
    }
}
