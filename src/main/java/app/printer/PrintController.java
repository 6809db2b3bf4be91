/*
 * Runs one print job on one of three backends, chosen by printType: 1 builds a Bluetooth stream
 * job, 2 builds a PrintTask, and any other value drives a GCAndroidPrint instance through
 * app.printing.PrintJob. The constructor copies settings out of a ModelRequest and takes its
 * payload list. start() records the scheduler token and copy count, then builds and launches the
 * job. onModelResult and onAbort react to job results and to timer ids by rescheduling through
 * TaskScheduler or removing the task. finish() cancels the three timers, reports completion and
 * releases whichever job was built.
 */
package app.printer;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.http.ItemDispatcher;
import app.listener.ModelResultListener;
import app.print3.BluetoothPrinter;
import app.printer2.PrintTask;
import app.printing.MultiModeHandler;
import app.printing.PrintJob;
import app.request.ModelRequest;
import app.task3.TaskManager;

import com.evsavex.gcprinter.GCAndroidPrint;
import com.evsavex.gcprinter.GcPrinterUtils;
import com.google.android.gms.internal.measurement.LogUtils;

import java.util.List;
import java.util.Locale;

public final class PrintController implements TaskHandle, ModelResultListener {
    /**
     * Static slot that finish() clears to null.
     */
    public static PrintController instance;
    /**
     * Set only when the job reaches an end state, and passed to TaskScheduler.complete() in
     * finish().
     */
    public boolean finished;
    public final boolean isArabic;
    public final boolean isPreview;
    /**
     * Overwritten in the constructor by params.defaultLevel, so the initial 4 never reaches a job.
     */
    public int timeout = 4;
    /**
     * Timer ids returned by sendDelayed; onAbort compares an incoming id with each one to decide
     * which step fired, and 0 means none is armed.
     */
    public int idleTimer;
    public int pendingTimer;
    public PrintJob printerTask;
    public List pages;
    /**
     * Counts consecutive zero readings of GcGetPrnStatus during status polling; a nonzero reading
     * resets it.
     */
    public int retryDelay;

    public int density = 0;
    public String deviceName = null;

    public int copies;

    public String targetPackage = null;

    /**
     * Counts idle polls that found the device off: at 6 the settings screen opens, and above 10
     * the job is abandoned.
     */
    public int errorCount = 0;
    /**
     * Scheduler token from start(), used in every TaskScheduler call and returned by getToken();
     * finish() resets it to 0.
     */
    public int status;
    public int statusTimer;
    public int fontSize = 0;

    public int speed = 0;
    public PrintTask pageTask;
    public int printType = 0;

    public int paperWidth = 0;
    public int lineSpacing = 0;
    public int alignment = 0;
    public int paperHeight = 0;
    public int pageSize = 0;
    public app.print3.PrintJob streamTask;
    public Object content = null;
    public int brightness = 0;
    public int fontWeight = 0;
    public final int printerId;
    public int marginRight = 0;
    public String title = null;
    public int retryCount = 0;
    public int marginLeft = 0;
    public int mode = 0;

    public int language = 0;
    public boolean inverse = false;

    /**
     * Copies request fields into settings whose names differ from the source names, so read the
     * mapping below before changing either side.
     */
    public PrintController(ModelRequest params, boolean preview) {
        Locale locale = Locale.getDefault();
        int level = Build.VERSION.SDK_INT;
        // True for right-to-left default locales; later it drives cutOnEnd, autoCut or monochrome
        // depending on the backend.
        this.isArabic = TextUtils.getLayoutDirectionFromLocale(locale) == View.LAYOUT_DIRECTION_RTL;
        this.printerId = params.height;
        this.speed = params.width;
        this.density = params.kind;
        this.marginLeft = params.startCount;
        this.marginRight = params.successCount;
        this.paperWidth = params.failureCount;
        this.paperHeight = params.attemptCount;
        this.fontWeight = params.lastStatus;
        this.timeout = params.defaultLevel;
        this.content = params.response;
        this.title = params.url;
        this.inverse = params.cancelled;
        this.retryCount = params.lastError;
        this.fontSize = params.depth;
        this.alignment = params.retryCount;
        this.lineSpacing = params.maxRetries;
        this.brightness = params.timeoutMs;
        this.language = params.priority;
        this.pages = (List) params.payload;
        this.isPreview = preview;
        this.mode = params.extraCode;
        this.printType = params.pageIndex;
        this.pageSize = params.pageSize;
        this.deviceName = params.token;
        this.targetPackage = params.label;
        // Clearing the request's payload leaves the page list referenced only by this controller,
        // which releases it in finish().
        params.payload = null;
    }

    /**
     * Starts an explicit activity in targetPackage, or in a fixed default package when
     * targetPackage is empty. NEW_TASK is needed because the scheduler's context is used rather
     * than an Activity; any failure, such as a missing activity, is printed and swallowed.
     */
    public final void openOverlaySettings() {
        try {
            Intent intent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (TextUtils.isEmpty(targetPackage)) {
                intent.setComponent(new ComponentName("com.evsavex.administrator.generalprinter", "com.evsavex.administrator.generalprinter.MainAbout"));
            } else {
                intent.setComponent(new ComponentName(targetPackage, "com.evsavex.administrator.generalprinter.MainAbout"));
            }
            intent.putExtra("reason", "first_time");
            TaskScheduler.getInstance().context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The errorCount parameter shadows the field of the same name, and the field is not touched
     * here. On success, 3 ends the job, 4 arms the pending timer to restart printing after 10 ms,
     * and other codes are forwarded. On failure, 3 starts status polling after 1 s and anything
     * else removes the task.
     */
    @Override
    public final void onModelResult(int code, boolean status, int errorCount, Object data, String message) {
        if (status) {
            if (errorCount == 3) {
                this.finished = true;
                TaskScheduler.getInstance().remove(this.status);
                return;
            } else if (errorCount == 4) {
                pendingTimer = TaskScheduler.getInstance().sendDelayed(10L, pendingTimer, this.status);
                return;
            } else {
                TaskScheduler.getInstance().sendMessage(errorCount, 257, this.status, this.copies);
                return;
            }
        }
        if (errorCount == 3) {
            retryDelay = 0;
            statusTimer = TaskScheduler.getInstance().sendDelayed(1000L, statusTimer, this.status);
            return;
        }
        TaskScheduler.getInstance().remove(this.status);
    }

    /**
     * The pending timer is zeroed before acting, so a repeat of the same id cannot match again.
     */
    @Override
    public final void onAbort(int taskId) {
        if (pendingTimer == taskId) {
            pendingTimer = 0;
            if (printType == 1) {
                app.print3.PrintJob job = this.streamTask;
                // A failed restart is retried every 100 ms for as long as submit() returns false.
                if (job != null && !job.submit()) {
                    pendingTimer = TaskScheduler.getInstance().sendDelayed(100L, pendingTimer, this.status);
                    return;
                }
                return;
            } else if (printType == 2) {
                PrintTask task = this.pageTask;
                if (task != null) {
                    if (!task.startPrint()) {
                        pendingTimer = TaskScheduler.getInstance().sendDelayed(100L, pendingTimer, this.status);
                        return;
                    } else {
                        // Once the page task starts, the idle timer begins checking once a second
                        // whether the device is on.
                        idleTimer = TaskScheduler.getInstance().sendDelayed(1000L, idleTimer, this.status);
                        return;
                    }
                }
                return;
            } else {
                PrintJob job2 = this.printerTask;
                if (job2 != null && !job2.startPrint()) {
                    // The local backend retries on a shorter 10 ms delay.
                    pendingTimer = TaskScheduler.getInstance().sendDelayed(10L, pendingTimer, this.status);
                    return;
                }
                return;
            }
        }
        if (statusTimer == taskId) {
            statusTimer = 0;
            if (printerTask != null) {
                GCAndroidPrint print = printerTask.printer;
                // A missing printer falls through to the zero-reading branch. With retryDelay at
                // 0, zero readings raise it to 1, 2, 3 and 4, one every 500 ms, and the fifth
                // consecutive zero sees 4 > 3 and ends the job. Any nonzero reading restarts the
                // count and polls again after 1 s.
                if (print != null && print.GcGetPrnStatus() != 0) {
                    retryDelay = 0;
                    statusTimer = TaskScheduler.getInstance().sendDelayed(1000L, statusTimer, this.status);
                    return;
                } else if (retryDelay > 3) {
                    this.finished = true;
                    TaskScheduler.getInstance().remove(this.status);
                    return;
                } else {
                    retryDelay++;
                    statusTimer = TaskScheduler.getInstance().sendDelayed(500L, statusTimer, this.status);
                    return;
                }
            }
            // With no local job, status polling ends the job at once.
            this.finished = true;
            TaskScheduler.getInstance().remove(this.status);
        } else if (idleTimer == taskId) {
            idleTimer = 0;
            PrintTask pageTask = this.pageTask;
            // Polling continues only while the device reads off; once it reads on, or when there
            // is no page task, the timer is not re-armed. The eleventh off reading stops the
            // service and removes the task.
            if (pageTask != null && !GcPrinterUtils.isDeviceOn()) {
                errorCount++;
                if (errorCount == 6) {
                    openOverlaySettings();
                }
                if (errorCount > 10) {
                    GcPrinterUtils.stopService();
                    openOverlaySettings();
                    TaskScheduler.getInstance().remove(status);
                } else {
                    idleTimer = TaskScheduler.getInstance().sendDelayed(1000L, idleTimer, status);
                }
            }
        }
    }

    @Override
    public final void onReply(int errorCount, Object result) {
    }

    @Override
    public final String getName() {
        return "BasePrintHandle";
    }

    @Override
    public final int getToken() {
        return status;
    }

    /**
     * position becomes the scheduler token and duration the copy count, and both are needed later
     * by the callbacks and by finish().
     */
    @Override
    public final void start(int position, int duration, Object result) {
        status = position;
        copies = duration;
        if (pages != null && pages.size() >= 1) {
            if (printType == 1) {
                List infos = pages;
                app.print3.PrintJob pageTask = new app.print3.PrintJob();
                pageTask.listener = this;
                pageTask.infoList = infos;
                pageTask.cutOnEnd = isArabic;
                pageTask.paperType = pageSize;
                // Of these starting values, all but cutOnEnd, paperType, infoList and listener are
                // replaced below by the controller's own settings.
                pageTask.lineWidth = 4;
                pageTask.printMode = 9;
                pageTask.brightness = 0;
                pageTask.imageMode = 0;
                pageTask.grayLevel = 4;

                pageTask.brightnessAdjust = false;

                // Modes 0 and 2 turn on autoFeed; any other mode leaves the job's own default.
                if (this.mode == 0) {
                    pageTask.autoFeed = true;
                }
                if (this.mode == 2) {
                    pageTask.autoFeed = true;
                }

                // Stored before submitting, so finish() can tear it down even if submission fails.
                streamTask = pageTask;
                pageTask.printMode = speed;
                pageTask.lineWidth = density;
                pageTask.brightness = fontWeight;
                pageTask.grayLevel = timeout;
                pageTask.printParameter = title;
                pageTask.brightnessAdjust = inverse;
                pageTask.imageMode = retryCount;
                pageTask.density = fontSize;
                pageTask.lineSpacing = alignment;
                pageTask.offset = lineSpacing;
                pageTask.topMargin = brightness;
                pageTask.leftMargin = language;

                if (pageTask.bleConnection == null) {
                    pageTask.bleConnection = new BluetoothPrinter();
                }
                pageTask.bleConnection.enableBluetooth(TaskScheduler.getInstance().context);
                pageTask.bleConnection.setAddress(this.deviceName);
                // Uses brightness after it has been set from fontWeight above.
                pageTask.bleConnection.mode = pageTask.brightness;

                // A failed first submit removes the task outright, with no retry timer.
                if (!pageTask.submit()) {
                    TaskScheduler.getInstance().remove(this.status);
                }
            } else if (printType == 2) {
                List param = pages;
                PrintTask pageTask = new PrintTask();
                pageTask.infos = param;
                pageTask.autoCut = isArabic;
                pageTask.paperType = pageSize;
                pageTask.printSpeed = 9;
                pageTask.printDensity = 4;
                pageTask.brightness = 0;
                pageTask.apiPackage = null;
                pageTask.copies = 4;
                pageTask.done = false;
                pageTask.notifyOnDone = false;
                pageTask.flag = false;

                pageTask.type = 0;
                // Result messages from the page task arrive on the main thread through this
                // handler.
                pageTask.msgHandler = new MultiModeHandler(pageTask, Looper.getMainLooper(), 7);

                if (this.mode == 0) {
                    pageTask.reverse = true;
                }
                if (mode == 2) {
                    pageTask.reverse = true;
                }

                // Stored before startPrint() so that onAbort and finish() can reach it.
                this.pageTask = pageTask;

                pageTask.printSpeed = speed;
                pageTask.printDensity = density;
                pageTask.brightness = fontWeight;
                pageTask.copies = timeout;
                pageTask.apiPackage = targetPackage;
                pageTask.parameter = title;
                pageTask.flag = inverse;
                pageTask.type = retryCount;
                pageTask.pageWidth = fontSize;
                pageTask.marginLeft = alignment;
                pageTask.marginTop = lineSpacing;
                pageTask.marginRight = brightness;
                pageTask.marginBottom = language;
                pageTask.listener = this;

                if (!pageTask.startPrint()) {
                    TaskScheduler.getInstance().remove(this.status);
                } else {
                    // After a successful start, the idle timer watches whether the device stays
                    // on.
                    idleTimer = TaskScheduler.getInstance().sendDelayed(1000L, idleTimer, this.status);
                }
            } else {
                List printInfos = pages;
                PrintJob pageTask = new PrintJob();
                pageTask.printInfos = printInfos;
                pageTask.monochrome = isArabic;
                pageTask.finished = false;

                // Preview mode prints through the bitmap path.
                pageTask.bitmapPrint = isPreview;

                pageTask.pageWidth = 0;
                pageTask.pageHeight = 0;
                pageTask.marginTop = 0;
                pageTask.marginBottom = 0;
                pageTask.marginLeft = 0;

                pageTask.pageMode = 4;
                pageTask.inverse = false;
                pageTask.printMode = 0;
                pageTask.handler = new MultiModeHandler(pageTask, Looper.getMainLooper(), 0);

                if (this.mode == 0) {
                    pageTask.bold = true;
                }
                if (mode == 2) {
                    pageTask.bold = true;
                }

                this.printerTask = pageTask;
                Object job = this.content;
                pageTask.fontType = printerId;
                pageTask.offsetY = speed;
                pageTask.gap = density;
                pageTask.density = fontSize;
                pageTask.pageWidth = marginLeft;
                pageTask.pageHeight = marginRight;
                pageTask.marginTop = paperWidth;
                pageTask.marginBottom = paperHeight;
                pageTask.marginLeft = fontWeight;
                pageTask.pageMode = timeout;
                pageTask.typeface = job;
                pageTask.title = title;
                pageTask.inverse = inverse;
                pageTask.printMode = retryCount;
                pageTask.smallFontSize = alignment;
                pageTask.mediumFontSize = lineSpacing;
                pageTask.largeFontSize = brightness;
                pageTask.hugeFontSize = language;
                pageTask.callback = this;
                pageTask.printer = new GCAndroidPrint();
                pageTask.printer.GcSetThreadListener(new ItemDispatcher(pageTask, 1));

                // A right-to-left locale forces the first language-type argument to 1, whatever
                // paperWidth held.
                if (pageTask.monochrome) {
                    pageTask.marginTop = 1;
                }

                pageTask.printer.GCPRNInit();
                pageTask.printer.GcSetSpeed(pageTask.offsetY);
                pageTask.printer.GcSetDensity(pageTask.gap);

                pageTask.printer.GcSeLanguageType(pageTask.marginTop, pageTask.marginBottom);
                pageTask.printer.GcSetAlignMidMode(pageTask.pageWidth);
                pageTask.printer.GcSetAlignRightMode(pageTask.pageHeight);
                pageTask.printer.GcSetMsgHandler(pageTask.handler);

                // Brightness is applied only when it is positive; 0 leaves the printer's own
                // setting.
                if (pageTask.marginLeft > 0) {
                    pageTask.printer.GcSetBitmapBrightness(pageTask.marginLeft);
                }

                boolean rtl = pageTask.monochrome;
                int languageType = pageTask.marginTop;
                // Bit 2 of marginBottom chooses the Arabic mode: with 3, 3 & 2 = 2 gives mode 2,
                // and with 1, 1 & 2 = 0 gives mode 1. Non-RTL setups without language type 1
                // always use mode 2.
                if (rtl || languageType == 1) {
                    if ((pageTask.marginBottom & 2) > 0) {
                        pageTask.printer.GcSetArabMode(2);
                    } else {
                        pageTask.printer.GcSetArabMode(1);
                    }
                } else {
                    pageTask.printer.GcSetArabMode(2);
                }

                pageTask.printer.GcSetDefaultFonts(pageTask.density);

                pageTask.printer.GcSetParameter(pageTask.title);

                PrintJob current = this.printerTask;
                // The page and result counters are reset before each start, so an earlier run does
                // not leak into this one.
                current.pageCount = 0;
                current.resultStatus = 0;
                if (!current.startPrint()) {
                    TaskScheduler.getInstance().remove(this.status);
                }
            }
        } else {
            LogUtils.log(" no content for print");
            this.finished = true;
            TaskScheduler.getInstance().remove(this.status);
        }
    }

    /**
     * Cancels and zeroes every timer first, so a late callback no longer matches a branch of
     * onAbort. Completion is reported only when param is positive, together with the finished
     * flag. Teardown of each backend is skipped when it was never built, and the method always
     * returns true.
     */
    @Override
    public final boolean finish(int param) {
        TaskScheduler.getInstance().resetTask(idleTimer);
        idleTimer = 0;
        TaskScheduler.getInstance().resetTask(statusTimer);
        statusTimer = 0;
        TaskScheduler.getInstance().resetTask(pendingTimer);
        pendingTimer = 0;
        instance = null;

        if (param > 0) {
            TaskScheduler.getInstance().complete(status, copies, finished);
        }

        if (printerTask != null) {
            if (printerTask.pendingTask != null) {
                TaskManager.getInstance().remove2(printerTask.pendingTask);
                printerTask.pendingTask = null;
            }
            LogUtils.log(" closePrinter");
            if (printerTask.printer != null) {
                // The per-index counts for 1, 2 and 3 are logged only when GcPrnErrCount(-1) is
                // positive, and each is logged only when it is itself positive, together with the
                // value for index 0.
                if (printerTask.printer.GcPrnErrCount(-1) > 0) {
                    int c1 = printerTask.printer.GcPrnErrCount(1);
                    if (c1 > 0) {
                        LogUtils.log(" GcPrint Err1:" + c1 + ",count=" + printerTask.printer.GcPrnErrCount(0));
                    }
                    int c2 = printerTask.printer.GcPrnErrCount(2);
                    if (c2 > 0) {
                        LogUtils.log(" GcPrint Err2:" + c2 + ",count=" + printerTask.printer.GcPrnErrCount(0));
                    }
                    int c3 = printerTask.printer.GcPrnErrCount(3);
                    if (c3 > 0) {
                        LogUtils.log(" GcPrint Err3:" + c3 + ",count=" + printerTask.printer.GcPrnErrCount(0));
                    }
                }
                // The printer is freed before its message handler is detached and the reference
                // dropped.
                printerTask.printer.GCPRNFree();
                printerTask.printer.GcSetMsgHandler(null);
                printerTask.printer = null;
                LogUtils.log(" GCPRNFree");
            }

            if (printerTask.handler != null) {
                // Pending handler messages are dropped so that none are delivered after teardown.
                printerTask.handler.removeCallbacksAndMessages(null);
                printerTask.handler = null;
            }

            if (printerTask.queuedTask != null) {
                TaskManager.getInstance().remove2(printerTask.queuedTask);
                printerTask.queuedTask = null;
            }
            printerTask.printInfos = null;
            printerTask.pendingTask = null;
            printerTask.callback = null;
            printerTask.currentWorker = null;
            printerTask.typeface = null;
        }
        if (streamTask != null) {
            if (streamTask.pendingTask != null) {
                TaskManager.getInstance().remove2(streamTask.pendingTask);
            }
            streamTask.pendingTask = null;
            streamTask.listener = null;
            streamTask.printThread = null;
            LogUtils.log(" closePrinter");
            if (streamTask.bleConnection != null) {
                streamTask.bleConnection.disconnect();
            }
            streamTask.bleConnection = null;
            LogUtils.log(" GCPRNFree");
            streamTask.infoList = null;
            streamTask.printParameter = null;
        }
        streamTask = null;

        if (pageTask != null) {
            if (pageTask.task != null) {
                TaskManager.getInstance().remove2(pageTask.task);
            }
            // Detaches the handler that GcPrinterUtils holds, since the page task's work is being
            // cancelled.
            GcPrinterUtils.setMsgHandler(null);
            pageTask.task = null;
            pageTask.listener = null;
            pageTask.printThread = null;
            pageTask.infos = null;
            pageTask.parameter = null;
        }

        pageTask = null;
        content = null;
        printerTask = null;
        pages = null;
        status = 0;

        return true;
    }

    @Override
    public final boolean handleEvent(Object event, int what, int arg1, int arg2) {
        return false;
    }
}
