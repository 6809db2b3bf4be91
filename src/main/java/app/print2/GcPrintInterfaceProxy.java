package app.print2;

import android.text.TextUtils;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;

import java.io.File;

import app.config.AppConfig;
import app.data.holder.TaskData;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.dialog4.WaitProcessedOrderHandle;
import app.json.JsonFileReader;
import app.notice.DataItem;
import app.orderreply.AutoResponseHandle;
import app.orderreply.OrderAcceptHandler;
import app.print.PrintJobTask;
import app.print.layout.PrintLayout;
import app.xml2.XmlElement;
import log.LogManager;

/**
 * The unattended path for a text order file (viewMode 2): it takes the steps of OrderPrintHandle's
 * auto mode without the order view. The order is loaded, then accepted (with waitProcessReadNewOrder
 * on, as answered in the new-order dialog, or as its timeout gives) and its copies printed, or,
 * with autoRespond, answered through AutoResponseHandle. An order with an HTML template goes on
 * to HtmlPrintHandle. It completes with the saved file path, or null when a step failed.
 */
public final class GcPrintInterfaceProxy implements TaskHandle {
    public final boolean autoRespond;
    public String filePath;
    public AppConfig settings;
    public DataItem orderInfo;
    public int taskId, flags;
    public int loadId, acceptId, printId, replyId, htmlId, waitId;
    public boolean done;

    public GcPrintInterfaceProxy(String filePath, boolean autoRespond) {
        this.filePath = filePath;
        this.autoRespond = autoRespond;
        this.settings = BaseApplication.getSettingItemsController().settings;
    }

    @Override
    public String getName() {
        return "PreAtPntTtHandle";
    }

    @Override
    public int getToken() {
        return taskId;
    }

    @Override
    public void start(int taskId, int flags, Object obj) {
        this.taskId = taskId;
        this.flags = flags;
        this.loadId = TaskScheduler.getInstance().createTask(
                XmlElement.create(10, filePath, settings.isTemplateEnabled()), taskId, null);
    }

    @Override
    public void onReply(int id, Object payload) {
        TaskScheduler scheduler = TaskScheduler.getInstance();
        if (loadId == id) {
            loadId = 0;
            orderInfo = (DataItem) payload;
            if (orderInfo == null) {
                scheduler.remove(taskId);
            } else if (autoRespond) {
                // The reason is the configured sender name, else the first reject option.
                String senderName = settings.senderName;
                if (TextUtils.isEmpty(senderName)) {
                    String settingPath = StorageUtils.getStoragePath("evsavex/setting/settingPath");
                    senderName = JsonFileReader.readOptionList(
                            new File(settingPath, "rejectOptionFile.json").getPath()).getOptionList().get(0).getOption();
                }
                replyId = scheduler.createTask(new AutoResponseHandle(filePath, senderName, orderInfo.requestTime,
                        orderInfo.msgId, orderInfo.callbackType, orderInfo.callbackUrl, orderInfo.requestIndex,
                        orderInfo.orderNumber, orderInfo.orderHide), taskId, null);
            } else if (orderInfo.processedHtml != null && settings.isTemplateEnabled()) {
                htmlId = scheduler.createTask(new HtmlPrintHandle(filePath, orderInfo, false), taskId, null);
            } else if (settings.pageSize != 0) {
                // waitProcessReadNewOrder: the new order waits in the pending dialog for the first
                // pendingTimeout field's seconds; its answer gives the accept handler's state.
                WaitProcessedOrderHandle wait = new WaitProcessedOrderHandle();
                wait.remaining = AppHelper.parseInt(settings.getInterval(), 60);
                wait.dialogOptions = orderInfo.itemNames;
                wait.dialogExtras = orderInfo.itemValues;
                waitId = scheduler.createTask(wait, taskId, null);
            } else {
                accept(1);
            }
        } else if (waitId == id) {
            waitId = 0;
            // 0 accept, 1 reject, 3 timed out; a dialog closed otherwise (4) leaves the order as it is.
            int answer = payload == null ? 4 : (Integer) payload;
            if (answer == 4) {
                scheduler.remove(taskId);
            } else {
                accept(answer == 0 ? 1 : answer == 1 ? 2 : 3);
            }
        } else if (acceptId == id) {
            acceptId = 0;
            if (payload == null) {
                LogManager.write("auto process failed.");
                scheduler.remove(taskId);
                return;
            }
            TaskData result = (TaskData) payload;
            filePath = (String) result.payload;
            if (flags == 0) {
                scheduler.sendMessage(filePath, 532, 0, 0);
            }
            // A count of 1 prints the copies; any other count ends here.
            int copies = settings.getAgeGroupValue();
            if (result.count == 1 && copies > 0) {
                PrintLayout info = new PrintLayout(0, 10);
                info.filePath = filePath;
                info.copies = copies;
                info.encoding = orderInfo.encoding;
                printId = scheduler.createTask(new PrintJobTask(info), taskId, null);
            } else {
                done = true;
                scheduler.remove(taskId);
            }
        } else if (printId == id) {
            printId = 0;
            done = true;
            scheduler.remove(taskId);
        } else if (replyId == id) {
            replyId = 0;
            if (payload != null) {
                filePath = (String) ((TaskData) payload).payload;
                done = true;
            }
            scheduler.remove(taskId);
        } else if (htmlId == id) {
            htmlId = 0;
            if (payload != null) {
                filePath = (String) payload;
                done = true;
            }
            scheduler.remove(taskId);
        }
    }

    /** Accepted as OrderPrintHandle's auto mode does: no save prompt, items from the order's '|' list. */
    public void accept(int state) {
        String[] items = TextUtils.isEmpty(orderInfo.itemList) ? null : orderInfo.itemList.split("\\|");
        acceptId = TaskScheduler.getInstance().createTask(new OrderAcceptHandler(filePath, true, false, true, state, items,
                orderInfo.requestTime, orderInfo.msgId, orderInfo.callbackType, orderInfo.callbackUrl,
                orderInfo.requestIndex, orderInfo.orderNumber, orderInfo.orderHide, 0), taskId, null);
    }

    @Override
    public boolean handleEvent(Object obj, int what, int arg1, int arg2) {
        return false;
    }

    @Override
    public void onAbort(int id) {
    }

    @Override
    public boolean finish(int result) {
        TaskScheduler scheduler = TaskScheduler.getInstance();
        scheduler.remove(loadId);
        scheduler.remove(acceptId);
        scheduler.remove(printId);
        scheduler.remove(replyId);
        scheduler.remove(htmlId);
        scheduler.remove(waitId);
        if (result > 0) {
            scheduler.complete(taskId, flags, done ? filePath : null);
        }
        taskId = 0;
        orderInfo = null;
        settings = null;
        return true;
    }
}
