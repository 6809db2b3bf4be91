/*
 * Runs a web print settings screen and prints the pages it renders. start copies the web
 * optimization flag, width scale, text zoom and bitmap type from AppConfig, posts message 536
 * naming SettingsWebCustomActivity with request code 1, and arms a 10 s timeout. handleEvent
 * reacts to subtype 537 events: edited values go into the saved fields, and rendered bitmaps
 * become PrintInfo items that sendPrintJob queues as a PrintJobTask, retrying each second while
 * queueing fails. finish cancels the timers and load task, sends request code 0, and writes the
 * saved values back to AppConfig only when they differ.
 */
package app.print.handle;

import android.content.Intent;
import android.graphics.Bitmap;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcprint.bean.PrintInfo;
import com.evsavex.uisetting.subprocess.SettingsWebCustomActivity;
import com.google.android.gms.internal.measurement.AppHelper;

import app.config.AppConfig;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.model4.ShortcutInfo;
import app.print.PrintJobTask;
import app.print.layout.PrintLayout;

import java.util.ArrayList;
import java.util.List;

public final class EmailSettingHandle implements TaskHandle {
    public static EmailSettingHandle instance;
    public int bitmapType;
    public int handleId;
    public boolean savedFlag;
    public int extra;
    public int savedNumber;
    public int savedOffset;
    public int timeoutTimerId;
    public int retryTimerId;
    public int loadTaskId;
    /**
     * Print items built from the last bitmap list; null means there is nothing to print, which
     * also ends the retry loop in sendPrintJob.
     */
    public ArrayList printInfos;

    @Override
    public final boolean finish(int result) {
        boolean newFlag;
        int newPctB;
        if (this.printInfos != null) {
            this.printInfos.clear();
            this.printInfos = null;
        }
        TaskScheduler.getInstance().remove(this.loadTaskId);
        TaskScheduler.getInstance().resetTask(this.retryTimerId);
        this.retryTimerId = 0;
        TaskScheduler.getInstance().resetTask(this.timeoutTimerId);
        this.timeoutTimerId = 0;
        ShortcutInfo shortcutInfo = new ShortcutInfo();
        shortcutInfo.requestCode = 0;
        // Request code 0 goes out while handleId still holds the id, which is why handleId is
        // cleared only at the very end.
        TaskScheduler.getInstance().sendMessage(shortcutInfo, 536, this.handleId, 0);
        AppConfig appConfig = BaseApplication.getSettingItemsController().settings;
        boolean originalFlag = appConfig.webOptimization;
        int originalA = appConfig.webWidthScale;
        int originalB = appConfig.webTextZoom;
        // Persist the edited values only when something changed
        if (this.savedFlag != originalFlag || this.savedNumber != originalA || this.savedOffset != originalB) {
            // Example: if the screen sent true, 120 and 100 while AppConfig held false, 100 and
            // 100, all three fields are rewritten and message 527 with 1 is sent once.
            newFlag = this.savedFlag;
            newPctB = this.savedOffset;
            appConfig.webOptimization = newFlag;
            appConfig.buildAdSpec();
            int newPctA = this.savedNumber;
            appConfig.webWidthScale = newPctA;
            appConfig.buildAdSpec();
            appConfig.webTextZoom = newPctB;
            appConfig.buildAdSpec();
            TaskScheduler.getInstance().sendMessage(null, 527, 1, 0);
        }
        if (result > 0) {
            // Completion is reported only for a positive result; zero or a negative result ends
            // the handle without it.
            TaskScheduler.getInstance().complete(this.handleId, this.extra, null);
        }
        instance = null;
        this.handleId = 0;
        return true;
    }

    @Override
    public final boolean handleEvent(Object data, int subType, int ext, int extra) {
        int width;
        int height;
        List splitArray;
        if (subType == 537) {
            // ext 0 ends the handle, ext 8 cancels the pending timeout, ext 4 carries bitmaps and
            // ext 1 carries edited values.
            if ((ext == 0)) {
                TaskScheduler.getInstance().remove(this.handleId);
            } else if (ext == 8) {
                TaskScheduler.getInstance().resetTask(this.timeoutTimerId);
                this.timeoutTimerId = 0;
            } else if (ext == 4) {
                if (data != null) {
                    List originalImgList = (List) data;
                    // A new list replaces any previous one, so each ext 4 event prints only its
                    // own bitmaps; null data is ignored.
                    this.printInfos = new ArrayList();
                    for (Bitmap printInfo : (List<Bitmap>) originalImgList) {
                        width = printInfo.getWidth();
                        height = printInfo.getHeight();
                        PrintInfo printInfo2 = new PrintInfo();
                        printInfo2.setPrintInfoType(2);
                        printInfo2.setBitmap(printInfo);
                        printInfo2.setBitmapType(this.bitmapType);
                        this.printInfos.add(printInfo2);
                    }
                    sendPrintJob();
                }
            } else if ((ext == 1) && data != null) {
                splitArray = (List) data;
                // Values arrive in order: flag, number, offset
                for (width = 0; width < splitArray.size(); width++) {
                    String value = (String) splitArray.get(width);
                    if (width != 0) {
                        if (width != 1) {
                            if (width == 2) {
                                this.savedOffset = AppHelper.parseInt(value, 100);
                            }
                        } else {
                            this.savedNumber = AppHelper.parseInt(value, 100);
                        }
                    } else {
                        // Any text other than exactly true, including True, sets the flag to
                        // false.
                        this.savedFlag = value.equals("true");
                    }
                }
                return true;
            }
            return true;
        }
        // Subtype 540 ends the handle but, like every subtype other than 537, still returns false.
        if (subType == 540) {
            TaskScheduler.getInstance().remove(this.handleId);
        }
        return false;
    }

    @Override
    public final void onAbort(int timerId) {
        // When the retry timer fires, the print job is queued again. When the timeout timer fires,
        // no ext 8 event reset it within 10 s, so the handle ends.
        if (timerId == this.retryTimerId) {
            this.retryTimerId = 0;
            sendPrintJob();
        } else if (this.timeoutTimerId == timerId) {
            this.timeoutTimerId = 0;
            TaskScheduler.getInstance().remove(this.handleId);
        }
    }

    @Override
    public final void onReply(int taskId, Object data) {
        if (this.loadTaskId == taskId) {
            // The print task has replied, so its id is dropped, and finish then removes id 0
            // rather than this task.
            this.loadTaskId = 0;
        }
    }

    public final void sendPrintJob() {
        if (this.printInfos != null) {
            PrintLayout printLayout = new PrintLayout(0, 10);
            printLayout.items = this.printInfos;
            printLayout.headerText = null;
            printLayout.hasHeader = true;
            printLayout.footerText = null;
            printLayout.hasFooter = true;
            printLayout.useTemplate = true;
            printLayout.forceState = true;
            PrintJobTask task = new PrintJobTask(printLayout);
            this.loadTaskId = TaskScheduler.getInstance().createTask(task, this.handleId, null);
            // Retry after a second if the print job could not be queued
            if (this.loadTaskId == 0) {
                // A zero id means no task was created. The delayed timer comes back through
                // onAbort, which calls this method again, so queueing is retried every second for
                // as long as printInfos is set.
                this.retryTimerId = TaskScheduler.getInstance().sendDelayed(1000L, this.retryTimerId, this.handleId);
            }
        }
    }

    @Override
    public final int getToken() {
        return this.handleId;
    }

    @Override
    public final String getName() {
        return "EmailSettingHandle";
    }

    @Override
    public final void start(int handleId, int extra, Object initObj) {
        this.handleId = handleId;
        this.extra = extra;
        // Without a start intent there is no screen to open, so the handle removes itself at once.
        if (initObj == null) {
            TaskScheduler.getInstance().remove(this.handleId);
            return;
        }
        AppConfig config = BaseApplication.getSettingItemsController().settings;
        this.savedFlag = config.webOptimization;
        this.savedNumber = config.webWidthScale;
        this.savedOffset = config.webTextZoom;
        this.bitmapType = config.bitmapType;
        Intent startIntent = (Intent) initObj;
        ShortcutInfo shortcutInfo = new ShortcutInfo();
        shortcutInfo.requestCode = 1;
        // The screen gets enableHtmlPrintOptimization set to true only when accessLevel is 1.
        startIntent.putExtra("enableHtmlPrintOptimization", BaseApplication.getSettingItemsController().settings.accessLevel == 1);
        shortcutInfo.intent = startIntent;
        shortcutInfo.targetClass = SettingsWebCustomActivity.class;
        TaskScheduler.getInstance().sendMessage(shortcutInfo, 536, this.handleId, 0);
        this.timeoutTimerId = TaskScheduler.getInstance().sendDelayed(10000L, this.timeoutTimerId, this.handleId);
    }
}
