/*
 * Runs one print layout copy after copy under the task scheduler. The constructor detaches the
 * layout's items and records the header and footer flags. start builds a PrintOrderInfo from the
 * app settings and then shows a paper tip, waits for the next copy or prints at once. Each copy
 * goes through fillAndPrint, which schedules a PrintHandle whose result returns in onReply under
 * fetchId. Replies and timeouts are matched against dialogId, tipId, waitId, fetchId and timerId,
 * each reset to 0 once handled, and finish cancels every outstanding child before reporting
 * nextState.
 */
package app.print;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.config.AppConfig;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.util2.BaseBarcodeWriter;
import app.prefs.StringResources;
import app.res.Strings;
import app.task5.TaskHandler;
import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.AppHelper;
import app.prompt.DialogArgs;
import app.print.layout.PrintLayout;
import app.print.layout.PrintOrderInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs one print job copy by copy. Each copy schedules a PrintHandle, and its result either moves
 * to the next copy, shows a reprint tip or ends the job. nextState is the value reported on
 * completion and starts at 14.
 */
public final class PrintJobTask implements TaskHandle {
    /**
     * Master copy of the layout's items, taken in the constructor; fillAndPrint copies it back
     * into printData.items before every copy.
     */
    public List itemList;
    public PrintLayout printData;
    public PrintOrderInfo printSettings;
    public int dialogId;
    public int fetchId;
    public int nextState;
    public int sessionId;
    public int taskId;
    public int timerId;
    public int tipId;
    public int waitId;
    /**
     * Copies completed so far; it is also passed to the date and time formatters and is reset to 0
     * once maxCount is reached.
     */
    public int retryCount;
    /**
     * keepFonts holds the layout's original hasFooter flag and keepItems its hasHeader flag. They
     * are captured before fillAndPrint forces both flags to true; when false, the matching text is
     * regenerated for each copy.
     */
    public final boolean keepFonts;
    public final boolean keepItems;
    /**
     * Number of copies; retryOrNext ends the job when retryCount reaches it.
     */
    public final int maxCount;
    /**
     * Mode that selects branches in onReply: 0, 2 or any other value.
     */
    public final int maxRetry;

    public PrintJobTask(PrintLayout printData) {
        this.retryCount = 0;
        this.printSettings = null;
        this.nextState = 14;
        this.printData = printData;
        this.itemList = printData.items;
        this.keepItems = printData.hasHeader;
        this.keepFonts = printData.hasFooter;
        // Leaves the list only in itemList until fillAndPrint builds a new one for printData.
        printData.items = null;
        this.maxRetry = printData.maxRetry;
        this.maxCount = printData.copies;
    }

    /**
     * Counts one finished copy. When the count reaches maxCount, the job ends with nextState 12.
     * Otherwise a next-copy prompt opens under waitId. Example with copies 3: the third call
     * raises retryCount to 3, resets it to 0 and removes the task.
     */
    public void retryOrNext() {
        this.retryCount++;
        if (this.retryCount >= this.maxCount) {
            this.retryCount = 0;
            this.nextState = 12;
            TaskScheduler.getInstance().remove(this.taskId);
        } else {
            // A dividerLevel of 2 gives prompt level 0, and every other value gives 2.
            int level = this.printSettings.dividerLevel != 2 ? 2 : 0;
            this.waitId = TaskScheduler.getInstance().createTask(DialogArgs.create(0,level,Strings.tips_title,StringResources.tips_print_next_copy,0), this.taskId, null);
            // copyLimit is scaled by 1000 for sendDelayed, so the default 3 gives 3000. A zero or
            // negative value arms no timer, and the prompt then waits for an answer.
            int waitInterval = this.printSettings.copyLimit * 1000;
            if (waitInterval > 0) {
                this.timerId = TaskScheduler.getInstance().sendDelayed(waitInterval, this.timerId, this.taskId);
            }
        }
    }

    @Override
    public void onReply(int msgId, Object reply) {
        // Answer to the tip from showTip. The tip timeout is cancelled first so it cannot remove
        // the task after the answer.
        if (this.dialogId == msgId) {
            this.dialogId = 0;
            TaskScheduler.getInstance().resetTask(this.tipId);
            this.tipId = 0;
            // A null reply counts as 4, which takes the retryOrNext path.
            int action = reply != null ? (int) reply : 4;
            if (action == 5) {
                // In mode 2 the current items are dropped. Without a filePath the job then ends
                // with state 13 instead of printing again.
                if (this.maxRetry == 2) {
                    List<?> items = this.printData.items;
                    if (items != null && items.size() > 0) {
                        items.clear();
                    }
                    this.printData.items = null;
                    if (TextUtils.isEmpty(this.printData.filePath)) {
                        this.nextState = 13;
                        TaskScheduler.getInstance().remove(this.taskId);
                        return;
                    }
                }
                fillAndPrint();
            } else {
                retryOrNext();
            }
        } else if (this.fetchId == msgId) {
            this.fetchId = 0;
            int printResult = reply != null ? (int) reply : 14;
            // forceState makes the handle's result final, with no retry or tip.
            if (this.printData.forceState) {
                this.nextState = printResult;
                TaskScheduler.getInstance().remove(this.taskId);
            } else if (printResult == 12) {
                if (this.maxRetry == 0 || this.maxRetry == 2) {
                    retryOrNext();
                } else {
                    this.nextState = 12;
                    TaskScheduler.getInstance().remove(this.taskId);
                }
            } else if (printResult == 14) {
                // Result 14 offers the reprint tip in every mode.
                showTip(StringResources.tips_print_fail);
            } else if (printResult == 13) {
                // For result 13, mode 0 shows the paper tip. Mode 2 shows it only when a filePath
                // exists and otherwise ends with 13. Other modes end with 13.
                if (this.maxRetry == 0) {
                    showTip(StringResources.tips_short_of_paper);
                } else if (this.maxRetry == 2) {
                    if (TextUtils.isEmpty(this.printData.filePath)) {
                        this.nextState = 13;
                        TaskScheduler.getInstance().remove(this.taskId);
                    } else {
                        showTip(StringResources.tips_short_of_paper);
                    }
                } else {
                    this.nextState = 13;
                    TaskScheduler.getInstance().remove(this.taskId);
                }
            }
        } else if (this.waitId == msgId) {
            // Answer to the next-copy prompt. Its auto-advance timer is cancelled first; 5 prints
            // the next copy and anything else ends the job with the current nextState.
            this.waitId = 0;
            int action = reply != null ? (int) reply : 4;
            TaskScheduler.getInstance().resetTask(this.timerId);
            this.timerId = 0;
            if (action == 5) {
                fillAndPrint();
            } else {
                TaskScheduler.getInstance().remove(this.taskId);
            }
        }
    }

    @Override
    public String getName() {
        return "PrePntFlOdHandle";
    }

    @Override
    public int getToken() {
        return this.taskId;
    }

    /**
     * Prepares printData for one copy and schedules a PrintHandle on it; reads printSettings, so
     * start must have run.
     */
    public void fillAndPrint() {
        String dateTimeR = this.printData.headerText;
        String dateTimeF = this.printData.footerText;
        // Header or footer text missing from the original layout is rebuilt for every copy from
        // retryCount and the current time. Supplied text is kept unchanged.
        if (!this.keepItems) {
            dateTimeR = BaseBarcodeWriter.formatDate(this.retryCount, System.currentTimeMillis());
        }
        if (!this.keepFonts) {
            dateTimeF = BaseBarcodeWriter.formatTime(this.retryCount, System.currentTimeMillis());
        }
        this.printData.headerText = dateTimeR;
        this.printData.hasHeader = true;
        this.printData.footerText = dateTimeF;
        this.printData.hasFooter = true;
        // Builds a new list from itemList for each copy, so clearing printData.items never empties
        // the master list.
        if (this.itemList != null) {
            List<?> items = this.printData.items;
            if (items != null && items.size() > 0) {
                items.clear();
            }
            items = new ArrayList<>();
            if (this.itemList.size() > 0) {
                items.addAll(this.itemList);
            }
            this.printData.items = items;
        }
        // Layout type 11 prints without the template. Every other type first recycles each
        // non-null cached bitmap, drops the list and prints with the template.
        if (this.printData.layoutType == 11) {
            this.printData.useTemplate = false;
            this.fetchId = TaskScheduler.getInstance().createTask(new PrintHandle(this.printData, this.printSettings), this.taskId, null);
        } else {
            List<?> images = this.printData.bitmaps;
            if (images != null && images.size() > 0) {
                for (int n = 0; n < images.size(); n++) {
                    if (images.get(n) != null) {
                        ((Bitmap) images.get(n)).recycle();
                    }
                }
                images.clear();
            }
            this.printData.bitmaps = null;
            this.printData.useTemplate = true;
            this.fetchId = TaskScheduler.getInstance().createTask(new PrintHandle(this.printData, this.printSettings), this.taskId, null);
        }
    }

    /**
     * Opens a reprint prompt with the given message under dialogId and arms a 100000 timeout under
     * tipId. If the timeout fires first, onAbort ends the job.
     */
    public void showTip(int msgId) {
        this.dialogId = TaskScheduler.getInstance().createTask(TaskHandler.buildPrompt(msgId, StringResources.tips_reprint, StringResources.dialog_order_reprint, Strings.dialog_status_cancel, null), this.taskId, null);
        this.tipId = TaskScheduler.getInstance().sendDelayed(100000L, this.tipId, this.taskId);
    }

    @Override
    public void start(int taskId, int msgId, Object extra) {
        this.taskId = taskId;
        this.sessionId = msgId;
        // Snapshots the app settings into a new PrintOrderInfo, which becomes printSettings.
        AppConfig config = BaseApplication.getSettingItemsController().settings;
        String pagePadding = config.getPercentFormat();
        boolean showLogo = config.showLogo;
        boolean hidden = config.hidden;
        // The parser is given defaults of 6 and 9 for the size and max levels.
        int sizeLevel = AppHelper.parseInt(config.getSizeLevelString(), 6);
        int maxLevel = AppHelper.parseInt(config.getMaxLevelString(), 9);
        // Takes bits 4 to 7 of outputMode: 0x35 gives 3.
        int outputMode = (config.outputMode >> 4) & 15;
        boolean flagC = (config.flagBits & 16) > 0;
        int yIndex = config.yIndex;
        // Takes bits 4 and 5 of skipCount: 0x2A gives (0x2A >> 4) & 3 = 2.
        int zoneBits = (config.skipCount >> 4) & 3;
        int dividerLevel = config.dividerLevel;
        // copyLimit comes from shareText, falls back to 3, and later sets the next-copy
        // auto-advance delay in retryOrNext.
        int copyLimit = 3;
        if (config.shareText != null) {
            try {
                copyLimit = AppHelper.parseInt(config.shareText, 3);
            } catch (Exception e) {
            }
        }
        int extraFlags = config.extraFlags;
        int colorBits = config.colorBits;
        int lColor = config.lColor;
        int jFlag = config.jFlag;
        int stepCount = config.bitmapType;
        String statsPairs = config.statsPairs;
        if (statsPairs == null) {
            statsPairs = "";
        }
        boolean enlargeOpen = config.getDataValue("openEnlarge") > 0;
        int enlargeMode = config.getDataValue("EnlargeMode");
        int volumeValue = config.volumeLevel;
        // The volume is forced to 0 on devices matched by this check.
        if (AppHelper.isEvsavexDevice()) {
            volumeValue = 0;
        }
        int cacheLimit = config.cacheLimit;
        String deviceId = config.getDeviceId();
        String lastValue = "";
        if (!TextUtils.isEmpty(config.lastValue)) {
            lastValue = config.lastValue;
        }
        // Bit 1 of extraFlags becomes flagA and bit 0 becomes flagB, each stored as 0 or 1.
        boolean useLogo = (extraFlags & 2) > 0;
        boolean useHeader = (extraFlags & 1) > 0;
        Object systemFontType = null;
        // The system font is read only when bit 2 of viewFlags is set; otherwise it stays null.
        if ((config.viewFlags & 4) > 0) {
            systemFontType = BaseApplication.getSystemFontType();
        }
        PrintOrderInfo info = new PrintOrderInfo();
        info.headerPath = null;
        info.footerPath = null;
        info.copyLimit = 0;
        info.statsPairs = null;
        info.enlargeOpen = false;
        info.enlargeMode = 0;
        info.lastValue = null;
        info.systemFont = null;
        int value2 = useLogo ? 1 : 0;
        int value1 = useHeader ? 1 : 0;
        info.backgroundIndex = config.getBackgroundIndex();
        info.yIndex = yIndex;
        info.startHour = config.startHour;
        info.startMinute = config.startMinute;
        info.endHour = config.endHour;
        info.endMinute = config.endMinute;
        info.sizeLevel = sizeLevel;
        info.maxLevel = maxLevel;
        info.outputMode = outputMode;
        info.hidden = hidden;
        info.showLogo = showLogo;
        info.percentFormat = pagePadding;
        info.flagA = value2;
        info.flagB = value1;
        // Splits colorBits into nibbles: 0x5A gives colorLow 10 and colorHigh 5.
        info.colorLow = colorBits & 15;
        info.colorHigh = (colorBits >> 4) & 15;
        info.lColor = lColor;
        info.jFlag = jFlag;
        info.systemFont = systemFontType;
        info.stepCount = stepCount;
        info.flagC = flagC;
        info.zoneBits = zoneBits;
        info.copyLimit = copyLimit;
        info.statsPairs = statsPairs;
        info.enlargeOpen = enlargeOpen;
        info.enlargeMode = enlargeMode;
        info.dividerLevel = dividerLevel;
        info.volumeValue = volumeValue;
        info.cacheLimit = cacheLimit;
        info.deviceId = deviceId;
        info.lastValue = lastValue;
        this.printSettings = info;
        // printSettings is assigned before this choice because retryOrNext and fillAndPrint both
        // read it. A low-paper layout shows the tip first. A readyToPrint layout counts one copy
        // as done through retryOrNext. Otherwise printing starts.
        if (this.printData == null) {
            TaskScheduler.getInstance().remove(this.taskId);
        } else if (this.printData.paperLow) {
            showTip(StringResources.tips_short_of_paper);
        } else if (this.printData.readyToPrint) {
            retryOrNext();
        } else {
            fillAndPrint();
        }
    }

    @Override
    public void onAbort(int msgId) {
        // The next-copy timer fired: the prompt is closed, and unless dividerLevel is 1 the next
        // copy prints without an answer.
        if (this.timerId == msgId) {
            this.timerId = 0;
            TaskScheduler.getInstance().remove(this.waitId);
            this.waitId = 0;
            if (this.printSettings.dividerLevel != 1) {
                fillAndPrint();
            } else {
                TaskScheduler.getInstance().remove(this.taskId);
            }
        } else if (this.tipId == msgId) {
            // The tip went unanswered and the job ends with the current nextState.
            this.tipId = 0;
            TaskScheduler.getInstance().remove(this.taskId);
        }
    }

    @Override
    public boolean finish(int cause) {
        // Cancels both timers and removes every child first, so no late reply or timeout reaches
        // the finished task.
        TaskScheduler.getInstance().resetTask(this.tipId);
        this.tipId = 0;
        TaskScheduler.getInstance().resetTask(this.timerId);
        this.timerId = 0;
        TaskScheduler.getInstance().remove(this.waitId);
        TaskScheduler.getInstance().remove(this.fetchId);
        TaskScheduler.getInstance().remove(this.dialogId);
        // Only a positive cause reports nextState to the session that started the task.
        if (cause > 0) {
            TaskScheduler.getInstance().complete(this.taskId, this.sessionId, this.nextState);
        }
        List items = this.printData.items;
        if (items != null && items.size() > 0) {
            items.clear();
        }
        List list = this.itemList;
        if (list != null && list.size() > 0) {
            list.clear();
            this.itemList = null;
        }
        // Clears the string, list and bitmap references on the settings and the layout before
        // dropping both.
        if (this.printSettings != null) {
            this.printSettings.percentFormat = null;
            this.printSettings.headerPath = null;
            this.printSettings.footerPath = null;
            this.printSettings = null;
        }
        if (this.printData != null) {
            this.printData.headerText = null;
            this.printData.footerText = null;
            this.printData.content = null;
            this.printData.filePath = null;
            this.printData.items = null;
            this.printData.bitmaps = null;
            this.printData = null;
        }
        this.taskId = 0;
        return true;
    }

    /**
     * Always returns false, because this task consumes no events.
     */
    @Override
    public boolean handleEvent(Object data, int type, int errorCode, int msgId) {
        return false;
    }
}
