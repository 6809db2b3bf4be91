/*
 * Runs one print order as a scheduled task. start picks one route by which input the layout
 * supplied. Text or a file goes to a PrintJobTask that is handed this handle, and onModelResult
 * receives its generated pages. Ready pages go straight to submitPrint, which picks logo files by
 * order type, copies the saved settings onto a PrintTask and keeps the scheduler token in
 * pendingToken. onReply and handleEvent match incoming replies and events against pendingToken or
 * dialogToken. Each ending path sets resultCode and removes the task, and finish then reports it
 * and drops every reference.
 */
package app.print;

import android.text.TextUtils;

import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;

import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.prompt.DialogArgs;
import app.listener.ModelResultListener;
import app.print.layout.PrintLayout;
import app.print.layout.PrintOrderInfo;
import app.printjob.HeaderFooterLoader;
import app.printjob.PrintJobTask;
import app.prefs.StringResources;
import app.tasks3.MultiTaskHolder;
import app.res.Strings;
import app.task3.TaskManager;
import log.LogManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class PrintHandle implements TaskHandle, ModelResultListener {
    public final boolean duplex;
    public final boolean grayscale;
    public final int orderType;
    public ArrayList fileList;
    /**
     * Holds ready pages from the layout, and onModelResult also appends generated pages to this
     * same list.
     */
    public List pages;
    public String footerText;
    public String headerText;
    public String text;
    public String filePath;
    /**
     * Shared settings: submitPrint writes headerPath and footerPath into this object before
     * reading it back, so those values change on the instance passed to the constructor.
     */
    public PrintOrderInfo printParams;
    public int printFlags = 0;

    /**
     * Set when the user picks choice 1. onReply then reports 13 even if the print itself
     * succeeded.
     */
    public boolean tipsConfirmed = false;
    public int taskId;
    public int sessionId;
    /**
     * Token of the scheduled print task, or 0 when none is pending. onReply and handleEvent only
     * act on replies and events that carry this token.
     */
    public int pendingToken;
    public int dialogToken;
    /**
     * Starts at -1 so the first choice of 0, 1 or 2 always counts as a change.
     */
    public int userChoice = -1;
    /**
     * Set while the ring started for choices 1 and 2 is playing. finish only stops the ring when
     * this is set.
     */
    public boolean waitingForUser = false;
    public PrintJobTask printJob;
    // completion code: 12 done, 13 interrupted or skipped, 14 failed
    public int resultCode = 12;

    /**
     * Copies the layout fields once, so later changes to the layout do not reach this handle.
     * printFlags later selects the header logo in submitPrint.
     */
    public PrintHandle(PrintLayout layout, PrintOrderInfo settings) {
        this.orderType = layout.type;
        this.pages = layout.items;
        this.text = layout.content;
        this.filePath = layout.filePath;
        this.fileList = layout.bitmaps;
        // Duplex is on only when layoutType is exactly 11. Any other value prints single-sided.
        this.duplex = layout.layoutType == 11;
        this.grayscale = layout.useTemplate;
        this.headerText = layout.headerText;
        this.footerText = layout.footerText;
        this.printFlags = layout.printFlags;
        this.printParams = settings;
    }

    @Override
    public void onModelResult(int taskId, boolean success, int resultCode, Object modelResult, String jobInfo) {
        if (success) {
            List pics = (List) modelResult;
            List dpic = pics;
            if (this.pages != null && pics != null) {
                this.pages.addAll(pics);
                dpic = this.pages;
            }
            this.pendingToken = submitPrint(this.taskId, this.orderType, dpic, this.headerText, this.footerText, this.grayscale, this.printFlags);
            // A token of 0 means nothing was scheduled. The task is removed as failed.
            if (this.pendingToken == 0) {
                // 提交打印失败
                this.resultCode = 14;
                TaskScheduler.getInstance().remove(this.taskId);
            }
        } else {
            LogManager.write("generate order failed.");
            this.resultCode = 14;
            TaskScheduler.getInstance().remove(this.taskId);
        }
    }

    /**
     * Returns the scheduler token for the new print task. Callers store it in pendingToken and
     * treat 0 as failure. The type decides which text paths are set, while the printParams flags
     * decide whether logo files are attached.
     */
    public int submitPrint(int taskId, int type, List pages, String headerText, String footerText, boolean grayscale, int printFlags) {
        File headerLogoFile = null;
        File footerLogoFile = null;
        int orderType = type;
        List pageList = pages;
        boolean headerEnabled = this.printParams.showLogo;
        boolean footerEnabled = this.printParams.hidden;
        // type 0: header and footer, 1: header only, 2: footer only
        if (orderType == 0) {
            if (headerEnabled) {
                // A printFlags of 0 or less uses the JSON header from the settings directory. A
                // positive value picks a numbered image, so 7 gives 7.png.
                if (printFlags < 1) {
                    String settingPath = StorageUtils.getStoragePath("evsavex/setting/settingPath");
                    headerLogoFile = new File(settingPath, "pagerHeaderFile.json");
                } else {
                    String dir = StorageUtils.getStoragePath("evsavex/orderLogo");
                    headerLogoFile = new File(dir,  String.valueOf(printFlags) + ".png");
                }
            }
            if (footerEnabled) {
                String settingPath = StorageUtils.getStoragePath("evsavex/setting/settingPath");
                footerLogoFile = new File(settingPath, "pagerFooterFile.json");
            }
            this.printParams.headerPath = headerText;
            this.printParams.footerPath = footerText;
        } else if (orderType == 1) {
            if (headerEnabled) {
                if (printFlags < 1) {
                    String settingPath = StorageUtils.getStoragePath("evsavex/setting/settingPath");
                    headerLogoFile = new File(settingPath, "pagerHeaderFile.json");
                } else {
                    String dir = StorageUtils.getStoragePath("evsavex/orderLogo");
                    headerLogoFile = new File(dir,  String.valueOf(printFlags) + ".png");
                }
            }
            this.printParams.headerPath = headerText;
            this.printParams.footerPath = null;
        } else if (orderType == 2) {
            if (footerEnabled) {
                String settingPath = StorageUtils.getStoragePath("evsavex/setting/settingPath");
                footerLogoFile = new File(settingPath, "pagerFooterFile.json");
            }
            this.printParams.headerPath = null;
            this.printParams.footerPath = footerText;
        }
        TaskScheduler scheduler = TaskScheduler.getInstance();
        PrintOrderInfo info = this.printParams;
        // Every field is reset first, so nothing carries over from defaults of the PrintTask type.
        // The real values come from the settings block below.
        PrintTask args = new PrintTask();
        args.modelOk = false;
        args.modelData = null;
        args.title = null;
        args.isPrinting = false;
        args.printZ = 0;
        args.mode = 0;
        args.fontSize = 0;
        args.printX = 0;
        args.printDepth = 0;
        args.fontStyle = 0;
        args.density = 0;
        args.lineSpacing = 0;
        args.printY = 0;
        args.printWidth = 0;
        args.printHeight = 0;
        args.paperType = 0;
        args.paperSize = 0;
        args.speed = 0;
        // This is the default bitmap type. It is kept only when info is null.
        args.copyCount = 4;
        args.enlarge = 0;
        args.enlargeMode = 0;
        args.jobName = null;
        args.footer = null;
        if (info != null) {
            args.modelResult = pageList;
            args.lastStep = orderType;
            args.mode = info.colorLow;
            args.fontSize = info.colorHigh;
            args.printX = info.sizeLevel;
            args.enlarge = info.volumeValue;
            args.enlargeMode = info.cacheLimit;
            args.jobName = info.statsPairs;
            args.footer = info.lastValue;
            args.printWidth = info.startHour;
            args.printHeight = info.startMinute;
            args.paperType = info.endHour;
            args.paperSize = info.endMinute;
            args.speed = info.flagB;
            args.copyCount = info.stepCount;
            args.isPrinting = info.enlargeOpen;
            args.printZ = info.backgroundIndex;
            args.printDepth = info.yIndex;
            args.fontStyle = info.lColor;
            args.density = info.flagA;
            args.lineSpacing = info.jFlag;
            args.printY = info.maxLevel;
            args.title = info.deviceId;
            args.modelData = info.systemFont;
            args.keepOpen = grayscale;
            // The header and footer loader is attached unless pages exist and the type is 3. It
            // receives the logo files and paths chosen above.
            if (pageList == null || orderType != 3) {
                MultiTaskHolder request = new MultiTaskHolder(5);
                request.primary = args;
                request.target = new HeaderFooterLoader(pageList, headerLogoFile, info.headerPath, footerLogoFile, info.footerPath, info.zoneBits, info.outputMode, info.percentFormat, info.enlargeMode);
                args.pendingTask = request;
            }
        }
        return scheduler.createTask(args, taskId, null);
    }

    @Override
    public void onReply(int token, Object result) {
        if (this.pendingToken == token) {
            this.pendingToken = 0;
            boolean printed = (Boolean) result;
            if (this.tipsConfirmed) {
                this.resultCode = 13;
            } else if (!printed) {
                this.resultCode = 14;
            } else {
                this.resultCode = 12;
            }
            TaskScheduler.getInstance().remove(this.taskId);
        } else if (this.dialogToken == token) {
            this.dialogToken = 0;
            // Choice 5 ends the order as skipped. Choice 4 reopens the same tips dialog under a
            // new token. A null result or any other choice only clears dialogToken.
            if (result != null) {
                int choice = (Integer) result;
                if (choice == 5) {
                    AppHelper.stopRing(this.taskId);
                    this.waitingForUser = false;
                    this.resultCode = 13;
                    TaskScheduler.getInstance().remove(this.taskId);
                } else if (choice == 4) {
                    this.dialogToken = TaskScheduler.getInstance().createTask(DialogArgs.create(3, 2, Strings.tips_title, StringResources.tips_skip, 0), this.taskId, null);
                }
            }
        }
    }

    @Override
    public String getName() {
        return "PntTtHandle";
    }

    @Override
    public int getToken() {
        return this.taskId;
    }

    @Override
    public void start(int taskId, int sessionId, Object param) {
        this.taskId = taskId;
        this.sessionId = sessionId;

        if (!TextUtils.isEmpty(this.text)) {
            this.printJob = new PrintJobTask(null, this.text, null, this.printParams.stepCount, this.duplex, this.printParams.zoneBits, this.printParams.outputMode, this.printParams.percentFormat, this);
            if (!this.printJob.start()) {
                LogManager.write("print order.but print thread is empty[3].");
                this.resultCode = 14;
                TaskScheduler.getInstance().remove(this.taskId);
                return;
            }
        } else if (this.pages != null && this.pages.size() > 0) {
            this.pendingToken = submitPrint(this.taskId, this.orderType, this.pages, this.headerText, this.footerText, this.grayscale, this.printFlags);
            if (this.pendingToken == 0) {
                this.resultCode = 14;
                TaskScheduler.getInstance().remove(this.taskId);
            }
        } else if (!TextUtils.isEmpty(this.filePath)) {
            this.printJob = new PrintJobTask(this.filePath, null, this.fileList, this.printParams.stepCount, this.duplex, this.printParams.zoneBits, this.printParams.outputMode, this.printParams.percentFormat, this);
            if (!this.printJob.start()) {
                LogManager.write("print order.but print thread is empty[3].");
                this.resultCode = 14;
                TaskScheduler.getInstance().remove(this.taskId);
                return;
            }
        } else {
            LogManager.write("print order.but params is empty.");
            this.pendingToken = submitPrint(this.taskId, this.orderType, null, this.headerText, this.footerText, this.grayscale, this.printFlags);
            if (this.pendingToken == 0) {
                TaskScheduler.getInstance().remove(this.taskId);
            }
        }
    }

    @Override
    public boolean handleEvent(Object event, int type, int arg1, int arg2) {
        if (type == 524 && arg1 == this.pendingToken) {
            if (event != null) {
                int userChoice = (Integer) event;
                // Choice 0 replaces the current ring with mode 2 and closes any open tips dialog.
                // waitingForUser ends false here, so finish will not stop this ring.
                if (userChoice == 0 && this.userChoice != userChoice) {
                    this.userChoice = userChoice;
                    AppHelper.stopRing(this.taskId);
                    this.waitingForUser = false;
                    AppHelper.playRing(this.taskId, 2, -1);
                    if (this.dialogToken != 0) {
                        TaskScheduler.getInstance().remove(this.dialogToken);
                        this.dialogToken = 0;
                    }
                } else if (userChoice == 1 && this.userChoice != userChoice) {
                    this.userChoice = userChoice;
                    this.tipsConfirmed = true;
                    // The tips dialog opens only when printParams exists and flagC is set.
                    boolean shouldShowTouchTips = this.printParams != null ? this.printParams.flagC : false;
                    if (shouldShowTouchTips) {
                        this.dialogToken = TaskScheduler.getInstance().createTask(DialogArgs.create(3, 2, Strings.tips_title, StringResources.tips_skip, 0), this.taskId, null);
                    }
                } else if (userChoice == 2 && this.userChoice != userChoice) {
                    this.userChoice = userChoice;
                }

                // This runs on every event with choice 1 or 2, including repeats, so the ring
                // restarts each time.
                if (userChoice == 1 || userChoice == 2) {
                    this.waitingForUser = true;
                    AppHelper.playRing(this.taskId, 1, 0);
                }

                return true;
            }
        }

        return false;
    }

    @Override
    public void onAbort(int error) {
        //no-op
    }

    @Override
    public boolean finish(int type) {
        TaskScheduler.getInstance().remove(this.dialogToken);
        TaskScheduler.getInstance().remove(this.pendingToken);
        if (this.waitingForUser) {
            AppHelper.stopRing(this.taskId);
        }
        this.waitingForUser = false;
        if (type > 0) {
            TaskScheduler.getInstance().complete(this.taskId, this.sessionId, this.resultCode);
        }
        PrintJobTask job = this.printJob;
        if (job != null) {
            // The job's scheduled future is cancelled through TaskManager before its references
            // are dropped.
            if (job.future != null) {
                TaskManager.getInstance().remove2(job.future);
            }
            job.key = null;
            job.bitmaps = null;
            job.path = null;
            job.future = null;
            job.callback = null;
            job.externalContent = null;
        }
        this.printJob = null;
        this.printParams = null;
        this.text = null;
        this.filePath = null;
        this.pages = null;
        this.fileList = null;
        this.headerText = null;
        this.footerText = null;
        // After this, getToken returns 0.
        this.taskId = 0;
        this.pendingToken = 0;
        return true;
    }
}
