/*
 * Drives one order file from its option data through an order view, acceptance, printing and
 * completion, as a chain of child tasks on the TaskScheduler. start launches an XmlElement task.
 * Its reply in onReply chooses an auto-response, template or text-view path. Events from the text
 * view arrive in handleEvent and start the accept task. The accept reply leads to printCopies,
 * then finishOrRetry, then refreshDetails, which either updates the still-open view or removes
 * this task. Each step keeps its child's pending id in a field, and finish removes whatever is
 * still pending.
 */
package app.print2;

import android.graphics.Color;
import android.text.TextUtils;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;
import com.ixrozo.administrator.ordermealapp.body.RefreshDetailsInfo;

import java.io.File;

import app.alarm.AlarmTask;
import app.config.AppConfig;
import app.data.holder.TaskData;
import app.prompt.DialogArgs;
import app.dialog.TaskScheduler;
import app.json.JsonFileReader;
import log.LogManager;
import app.notice.DataItem;
import app.orderdetail.DetailedTextOrderHandle;
import app.orderreply.AutoResponseHandle;
import app.orderreply.OrderAcceptHandler;
import app.prefs.StringResources;
import app.prefs.ThemeConstants;
import app.print.PrintJobTask;
import app.print.layout.PrintLayout;
import app.res.Strings;
import app.xml2.XmlElement;

public final class OrderPrintHandle extends AlarmTask {
    /**
     * Set by the caller; when true, the option reply goes to an AutoResponseHandle instead of the
     * order view.
     */
    public final boolean isRemoteFormat;
    /**
     * Auto mode skips the view-mode banners and rings when viewMode is non-zero. It takes page
     * items from the order's own item list, and it lets finishOrRetry always reach refreshDetails.
     */
    public final boolean isAutoPrint;
    /**
     * hasPrinted is set once a manual accept has saved. isProcessing marks a successful save, so
     * the view's exit code 0 leads to refreshDetails instead of abort. isFinished, set by
     * refreshDetails, decides whether finish reports filePath or null.
     */
    public boolean hasPrinted, isFinished, isProcessing;
    /**
     * Ids of child tasks created through the scheduler. Each is 0 while nothing is pending and is
     * reset before its reply is handled, so a second reply with the same id matches nothing.
     */
    public int optionPendingId, settingPendingId, loadPendingId, savePendingId, orderPendingId;
    /**
     * printMode is 1 after view result 7 and 2 after result 8; printCopies uses it to choose which
     * setting gives the copy count.
     */
    public int printPendingId, tipsPendingId, updatePendingId, printMode;
    /**
     * When set, the order view's events are acted on without ever calling acquireLock.
     */
    public final boolean isForced;
    /**
     * Filled by event 530 with the reply fields, encoding and item data that the accept and print
     * tasks are built from.
     */
    public DataItem orderInfo;
    /**
     * Set to null in finish, so code reading settings must not run after finish.
     */
    public AppConfig settings;
    /**
     * Replaced by the path returned from the save, auto-response and template tasks, so later
     * steps work on the newest file.
     */
    public String filePath;

    /**
     * Only records the arguments and the current settings; no child task starts until start is
     * called with the scheduler's id.
     */
    public OrderPrintHandle(String srcFile, boolean isAuto, boolean isForced, boolean isRemoteFormat) {
        this.isFinished = this.isProcessing = this.hasPrinted = false;
        this.isAutoPrint = isAuto;
        this.isForced = isForced;
        this.filePath = srcFile;
        this.orderInfo = new DataItem();
        this.orderInfo.filePath = srcFile;
        this.settings = BaseApplication.getSettingItemsController().settings;
        this.isRemoteFormat = isRemoteFormat;
    }

    @Override
    public String getName() {
        return "PreMlPntTtHandle";
    }

    @Override
    public int getToken() {
        // This is the scheduler id received in start, and it is 0 again after finish.
        return alarmId;
    }

    @Override
    public void onReply(int pendingId, Object payload) {
        TaskScheduler scheduler = TaskScheduler.getInstance();
        if (this.orderPendingId == pendingId) {
            this.orderPendingId = 0;
            // A missing result counts as -1, which is treated as a failure.
            int resCode = -1;
            if (payload != null) {
                Integer iResult = (Integer) payload;
                resCode = iResult.intValue();
            }
            // Exit code 0 counts as success only if a save has already set isProcessing; if the
            // view closes before that, the whole task is aborted.
            if (resCode == 0) {
                if (this.isProcessing) {
                    this.isProcessing = false;
                    refreshDetails();
                } else {
                    LogManager.write("Order interface exit when order don't process successfully.");
                    abort();
                }
            } else {
                LogManager.write("Order interface exit failed.");
                abort();
            }
        } else if (this.settingPendingId == pendingId) {
            this.settingPendingId = 0;
            // The header/footer print job started by result 3 has ended, so the lock taken in
            // handleEvent is given back.
            scheduler.releaseLock(this.alarmId);
        } else if (this.savePendingId == pendingId) {
            this.savePendingId = 0;
            // A null save result releases the lock. Only auto mode then aborts; in manual mode the
            // task keeps running.
            if (payload != null) {
                this.isProcessing = true;
                TaskData results = (TaskData) payload;
                this.filePath = (String) results.payload;
                if (this.isAutoPrint) {
                    // Message 532 is sent only when start received flags 0.
                    if (this.flags == 0) {
                        scheduler.sendMessage(this.filePath, 532, 0, 0);
                    }
                    // In auto mode a save count of exactly 1 prints copies, and any other count
                    // goes straight to finishOrRetry.
                    if (results.count == 1) {
                        printCopies();
                    } else {
                        finishOrRetry();
                    }
                } else {
                    this.hasPrinted = true;
                    int showMsgMode = settings.getViewMode();
                    // Unlike the auto-mode message, message 514 carries this task's id.
                    scheduler.sendMessage(this.filePath, 514, this.alarmId, 0);
                    // Manual printing also needs view mode 1: mode 2 with a count of 1 still skips
                    // printCopies.
                    if (showMsgMode == 1 && results.count == 1) {
                        printCopies();
                    } else {
                        finishOrRetry();
                    }
                }
            } else {
                scheduler.releaseLock(this.alarmId);
                if (this.isAutoPrint) {
                    LogManager.write("process failed after saved.");
                    abort();
                }
            }
        } else if (this.loadPendingId == pendingId) {
            this.loadPendingId = 0;
            // The print job from printCopies has ended; its result is not checked.
            finishOrRetry();
        } else if (this.tipsPendingId == pendingId) {
            this.tipsPendingId = 0;
        } else if (this.optionPendingId == pendingId) {
            this.optionPendingId = 0;
            DataItem resultInfo = (DataItem) payload;
            // A null option result ends this task at once.
            if (resultInfo == null) {
                scheduler.remove(this.alarmId);
            } else if (this.isRemoteFormat) {
                String senderName = settings.senderName;
                // Without a configured sender name, the first option in rejectOptionFile.json in
                // the setting folder is used.
                if (TextUtils.isEmpty(senderName)) {
                    final String settingPath = StorageUtils.getStoragePath("evsavex/setting/settingPath");
                    senderName = JsonFileReader.readOptionList(
                            new File(settingPath, "rejectOptionFile.json").getPath()).getOptionList().get(0).getOption();
                }
                this.printPendingId = scheduler.createTask(new AutoResponseHandle(this.filePath, senderName, resultInfo.orderId, resultInfo.replyTime, resultInfo.replyStatus, resultInfo.replyMessage, resultInfo.replyType, resultInfo.orderText, resultInfo.replyData), this.alarmId, null);
            } else if (resultInfo.processedHtml != null && settings.isTemplateEnabled()) {
                this.updatePendingId = scheduler.createTask(new PrePrintHandle(this.filePath, resultInfo, this.isAutoPrint, this.isForced, false), this.alarmId, null);
            } else {
                // Defaults for the manual view are no page style, an inverted background, a white
                // foot colour and empty banner text.
                StringBuilder builder = new StringBuilder();
                int pageStyle = 0;
                boolean invertBg = true;
                int footBgColor = Color.WHITE;
                // Auto mode uses page style 3 without inversion and rings unless viewMode is 0.
                if (this.isAutoPrint) {
                    if (settings.viewMode != 0) {
                        startRinging();
                    }
                    pageStyle = 3;
                    invertBg = false;
                } else {
                    final int showMsgMode = settings.getViewMode();
                    if (showMsgMode != 0) {
                        String fileName = new File(filePath).getName();
                        // Names of two characters or fewer keep the defaults, because the prefix
                        // check is skipped.
                        if (fileName.length() > 2) {
                            String prefix = AppHelper.substring(0, 2, fileName);
                            if (showMsgMode == 1) {
                                // Mode 1 sets style 32771 for every file except names starting
                                // with "R-".
                                if (!"R-".equals(prefix)) {
                                    pageStyle = 32771;
                                }
                            } else if (showMsgMode == 2) {
                                String headText = settings.getFirstPageId();
                                String footText = settings.getSecondPageId();

                                // The mode depends only on null checks, while the text skips empty
                                // values. For example, head "A" with foot "B" gives mode 32771 and
                                // text "A;B". Head "A" with foot null gives 32769 and "A;". Head
                                // null with foot "B" keeps 2 and gives ";B". Both null give 0 and
                                // empty text.
                                int mode = 2;
                                if (headText != null && footText != null) {
                                    mode = 32771;
                                } else if (headText != null) {
                                    mode = 32769;
                                } else if (footText == null) {
                                    mode = 0;
                                }
                                if (headText != null && headText.length() > 0) {
                                    builder.append(headText);
                                    builder.append(";");
                                }
                                if (footText != null && footText.length() > 0) {
                                    // A separator is added only if the text does not already hold
                                    // one, so head "" with foot "B" gives ";B".
                                    if (!builder.toString().contains(";")) {
                                        builder.append(";");
                                    }
                                    builder.append(footText);
                                }
                                // "R-" files take the style only when enabled in the settings, "S-" files never
                                if ("R-".equals(prefix) ? (settings.wallpaperMode & 0x10) > 0 : !"S-".equals(prefix)) {
                                    pageStyle = mode;
                                }
                            } else if (showMsgMode == 3) {
                                if (!"R-".equals(prefix)) {
                                    // An index outside itemNames, such as -1, leaves style 0, no
                                    // label and a white foot. Index 1 shows the second name with
                                    // the colour resolveColor gives for position 1.
                                    int position = resultInfo.itemIndex;
                                    final String[] itemNames = settings.itemNames;
                                    if (position >= 0 && position < itemNames.length) {
                                        builder.append(itemNames[position]);
                                        footBgColor = AppConfig.resolveColor(settings, position, ThemeConstants.gradientColors);
                                        pageStyle = 1;
                                    }
                                }
                            }
                        }
                    }
                }
                // The view's events reach handleEvent under this id, and its exit code comes back
                // to onReply.
                this.orderPendingId = scheduler.createTask(new DetailedTextOrderHandle(this.filePath, resultInfo.orderNumber, pageStyle, invertBg, builder.toString(), footBgColor), this.alarmId, null);
            }
        } else if (this.printPendingId == pendingId) {
            this.printPendingId = 0;
            if (payload != null) {
                TaskData data = (TaskData) payload;
                this.filePath = (String) data.payload;
                data.extra = null;
                data.payload = null;
                refreshDetails();
            } else {
                // A missing auto-response result aborts the task.
                abort();
            }
        } else if (this.updatePendingId == pendingId) {
            this.updatePendingId = 0;
            // The template task replies with the new path itself, not wrapped in TaskData.
            this.filePath = (String) payload;
            refreshDetails();
        }
    }

    /**
     * Gives back the lock. In auto mode, or after a manual save, it then moves on to
     * refreshDetails; otherwise only the lock is released and the task keeps running.
     */
    public void finishOrRetry() {
        TaskScheduler scheduler = TaskScheduler.getInstance();
        scheduler.releaseLock(this.alarmId);
        if (this.isAutoPrint || this.hasPrinted) {
            refreshDetails();
        }
    }

    @Override
    public void start(int num, int flags, Object obj) {
        this.alarmId = num;
        this.flags = flags;
        TaskScheduler scheduler = TaskScheduler.getInstance();
        this.optionPendingId = scheduler.createTask(
                XmlElement.create(10, filePath, settings.isTemplateEnabled()),
                this.alarmId, null);
    }

    @Override
    public boolean finish(int success) {
        TaskScheduler scheduler = TaskScheduler.getInstance();
        scheduler.remove(this.updatePendingId);
        scheduler.remove(this.optionPendingId);
        scheduler.remove(this.tipsPendingId);
        scheduler.releaseLock(this.alarmId);
        scheduler.remove(this.settingPendingId);
        scheduler.remove(this.loadPendingId);
        scheduler.remove(this.savePendingId);
        scheduler.remove(this.orderPendingId);
        scheduler.remove(this.printPendingId);
        stopRinging();
        // Only a positive result is reported. It carries filePath only after refreshDetails has
        // run; otherwise it carries null.
        if (success > 0) {
            String okName;
            if (this.isFinished) {
                okName = this.filePath;
            } else {
                okName = null;
            }
            scheduler.complete(this.alarmId, this.flags, okName);
        }
        // References are dropped after reporting, so nothing may use settings or orderInfo
        // afterwards.
        settings = null;
        orderInfo = null;
        this.alarmId = 0;
        super.finish(success);
        return true;
    }

    @Override
    public boolean handleEvent(Object payload, int msgCode, int pendingId, int exArg) {
        int resultCode = 0;
        TaskScheduler scheduler = TaskScheduler.getInstance();
        switch (msgCode) {
            case 529:
                DataItem resultInfo;
                if (this.orderPendingId == pendingId) {
                    // Without the forced flag the task must win the scheduler lock. If it cannot,
                    // a tip dialog is shown in the tipsPendingId child slot and the event is
                    // dropped.
                    if (!isForced && !scheduler.acquireLock(this.alarmId)) {
                        this.tipsPendingId = scheduler.createChildTask(this.tipsPendingId,
                                DialogArgs.create(2, 0,
                                        Strings.tips_error, StringResources.tips_order_processed, 4000), this.alarmId);
                    } else {
                        if (payload != null) {
                            Integer iResult = (Integer) payload;
                            resultCode = iResult.intValue();
                        }
                        // Result 3 prints one copy with the configured header and footer, and 7
                        // and 8 start an accept task; other results do nothing. The pending-id
                        // checks keep a repeated event from starting a second job while one is
                        // still running.
                        switch (resultCode) {
                            case 3:
                                if (this.settingPendingId == 0) {
                                    final String pageMusic = BaseApplication.getSettingItemsController().settings.pageHeaderText;
                                    final String audioCode = BaseApplication.getSettingItemsController().settings.footerText;
                                    PrintLayout info = new PrintLayout(0, 10);
                                    info.filePath = this.filePath;
                                    info.copies = 1;
                                    info.headerText = pageMusic;
                                    info.hasHeader = true;
                                    info.footerText = audioCode;
                                    info.hasFooter = true;
                                    info.encoding = this.orderInfo.encoding;
                                    this.settingPendingId = scheduler.createTask(new PrintJobTask(info), this.alarmId, null);
                                }
                                break;
                            case 7:
                                if (savePendingId == 0) {
                                    stopRinging();
                                    printMode = 1;
                                    String[] pageItems = null;
                                    // A manual accept passes true as saveRet, and canPrint is
                                    // always true here.
                                    boolean saveRet = !this.isAutoPrint, canPrint = true;
                                    int selected = 0;
                                    final int warnLevel = this.settings.getViewMode();
                                    // Page items come from the order's "|"-separated list in auto
                                    // mode, so "Rice|Soup" gives two items. In manual view mode 2
                                    // they come from the ";"-separated bottom text, and in mode 3
                                    // from itemNames with the order's index selected. Otherwise
                                    // they stay null.
                                    if (this.isAutoPrint) {
                                        resultInfo = this.orderInfo;
                                        if (resultInfo != null) {
                                            String itemList = resultInfo.itemList;
                                            if (!TextUtils.isEmpty(itemList)) {
                                                pageItems = this.orderInfo.itemList.split("\\|");
                                            }
                                        }
                                    } else if (warnLevel == 2) {
                                        pageItems = settings.getBottomText().split(";");
                                    } else if (warnLevel == 3) {
                                        selected = this.orderInfo.itemIndex;
                                        pageItems = settings.itemNames;
                                    }
                                    this.savePendingId = scheduler.createTask(
                                            new OrderAcceptHandler(this.filePath, this.isAutoPrint, saveRet, canPrint,
                                                    printMode, pageItems, this.orderInfo.orderId, this.orderInfo.replyTime, this.orderInfo.replyStatus, this.orderInfo.replyMessage,
                                                    this.orderInfo.replyType, this.orderInfo.orderText, this.orderInfo.replyData,
                                                    selected), this.alarmId, null);
                                }
                                break;
                            case 8:
                                if (savePendingId == 0) {
                                    stopRinging();
                                    printMode = 2;
                                    // Mode 2 sends no page items and selection -1.
                                    this.savePendingId = scheduler.createTask(
                                            new OrderAcceptHandler(this.filePath, this.isAutoPrint, !this.isAutoPrint,
                                                    true, printMode, null, this.orderInfo.orderId, this.orderInfo.replyTime, this.orderInfo.replyStatus, this.orderInfo.replyMessage,
                                                    this.orderInfo.replyType, this.orderInfo.orderText, this.orderInfo.replyData,
                                                    -1), this.alarmId, null);
                                }
                                break;
                        }
                    }
                }
                break;

            case 530:
                // A null payload leaves orderInfo unchanged; otherwise each listed field is
                // overwritten, null values included.
                if (payload != null) {
                    resultInfo = (DataItem) payload;
                    orderInfo.orderId = resultInfo.orderId;
                    orderInfo.orderText = resultInfo.orderText;
                    orderInfo.replyData = resultInfo.replyData;
                    orderInfo.replyType = resultInfo.replyType;
                    orderInfo.encoding = resultInfo.encoding;
                    orderInfo.replyTime = resultInfo.replyTime;
                    orderInfo.replyStatus = resultInfo.replyStatus;
                    orderInfo.replyMessage = resultInfo.replyMessage;
                    orderInfo.itemList = resultInfo.itemList;
                    orderInfo.itemIndex = resultInfo.itemIndex;
                }
                break;

            default:
                return resultCode != 0;
        }
        return true;
    }

    /**
     * Clears the print and processing flags and stops ringing before removing this task.
     */
    public void abort() {
        this.hasPrinted = false;
        stopRinging();
        this.isProcessing = false;
        TaskScheduler.getInstance().remove(this.alarmId);
    }

    /**
     * Its reply arrives under loadPendingId and leads to finishOrRetry.
     */
    public void printCopies() {
        // Print mode 2 takes its count from getDataIdValue and every other mode from
        // getAgeGroupValue. A count of 0 or less skips printing.
        int copies = 0;
        if (printMode == 2) {
            copies = settings.getDataIdValue();
        } else {
            copies = settings.getAgeGroupValue();
        }
        if (copies > 0) {
            // Unlike the job for result 3, this print job sets no header or footer.
            PrintLayout info = new PrintLayout(0, 10);
            info.filePath = this.filePath;
            info.copies = copies;
            info.encoding = this.orderInfo.encoding;
            this.loadPendingId = TaskScheduler.getInstance()
                    .createTask(new PrintJobTask(info), this.alarmId, null);
        } else {
            finishOrRetry();
        }
    }

    /**
     * Marks the order finished so that finish reports filePath, then either advances the open view
     * or ends the task.
     */
    public void refreshDetails() {
        isFinished = true;
        stopRinging();
        TaskScheduler scheduler = TaskScheduler.getInstance();
        final int warnLevel = settings.getViewMode();
        final String[] itemNames = settings.itemNames;
        final int nextIdx = orderInfo.itemIndex + 1;
        // offer the next button label while the order view is still open
        if (this.orderPendingId != 0 && !isAutoPrint && warnLevel == 3 && itemNames != null && nextIdx < itemNames.length) {
            RefreshDetailsInfo refreshInfo = new RefreshDetailsInfo();
            refreshInfo.setFilePath(this.filePath);
            refreshInfo.setBtnLabel(itemNames[nextIdx]);
            refreshInfo.setBtnColor(AppConfig.resolveColor(settings, nextIdx, ThemeConstants.gradientColors));
            // The task stays alive after this message. Once the view exits with code 0, onReply
            // has cleared orderPendingId, so this method runs again and takes the remove branch.
            scheduler.sendMessage(refreshInfo, 577, this.orderPendingId, 0);
        } else {
            scheduler.remove(this.alarmId);
        }
    }

}
