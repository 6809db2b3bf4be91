package app.print2;

import android.text.TextUtils;

import com.evsavex.base.BaseApplication;
import com.evsavex.gchtml.bean.ResponseOptionInfo;
import com.google.android.gms.internal.measurement.i4_2;

import java.io.File;

import app.config.AppConfig;
import app.data.holder.TaskData;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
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
 * auto mode without the order view. The order is loaded, then accepted and its copies printed, or,
 * with autoRespond, answered through AutoResponseHandle. An order with an HTML template goes on
 * to HtmlPrintHandle. It completes with the saved file path, or null when a step failed.
 */
public final class GcPrintInterfaceProxy implements TaskHandle {
    public final boolean autoRespond;
    public String filePath;
    public AppConfig settings;
    public DataItem orderInfo;
    public int taskId, flags;
    public int loadId, acceptId, printId, replyId, htmlId;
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
    public void onReply(int id, Object obj) {
        TaskScheduler scheduler = TaskScheduler.getInstance();
        if (loadId == id) {
            loadId = 0;
            orderInfo = (DataItem) obj;
            if (orderInfo == null) {
                scheduler.remove(taskId);
            } else if (autoRespond) {
                // The reason is the configured sender name, else the first reject option.
                String senderName = settings.senderName;
                if (TextUtils.isEmpty(senderName)) {
                    String settingPath = i4_2.w("evsavex/setting/settingPath");
                    senderName = ((ResponseOptionInfo.ResponseOption) JsonFileReader.readOptionList(
                            new File(settingPath, "rejectOptionFile.json").getPath()).getOptionList().get(0)).getOption();
                }
                replyId = scheduler.createTask(new AutoResponseHandle(filePath, senderName, orderInfo.orderId,
                        orderInfo.replyTime, orderInfo.replyStatus, orderInfo.replyMessage, orderInfo.replyType,
                        orderInfo.orderText, orderInfo.replyData), taskId, null);
            } else if (orderInfo.processedHtml != null && settings.isTemplateEnabled()) {
                htmlId = scheduler.createTask(new HtmlPrintHandle(filePath, orderInfo, false), taskId, null);
            } else {
                // Accepted as OrderPrintHandle's auto mode does: no save prompt, items from the
                // order's '|' list.
                String[] items = TextUtils.isEmpty(orderInfo.itemList) ? null : orderInfo.itemList.split("\\|");
                acceptId = scheduler.createTask(new OrderAcceptHandler(filePath, true, false, true, 1, items,
                        orderInfo.orderId, orderInfo.replyTime, orderInfo.replyStatus, orderInfo.replyMessage,
                        orderInfo.replyType, orderInfo.orderText, orderInfo.replyData, 0), taskId, null);
            }
        } else if (acceptId == id) {
            acceptId = 0;
            if (obj == null) {
                LogManager.write("auto process failed.");
                scheduler.remove(taskId);
                return;
            }
            TaskData result = (TaskData) obj;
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
            if (obj != null) {
                filePath = (String) ((TaskData) obj).payload;
                done = true;
            }
            scheduler.remove(taskId);
        } else if (htmlId == id) {
            htmlId = 0;
            if (obj != null) {
                filePath = (String) obj;
                done = true;
            }
            scheduler.remove(taskId);
        }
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
        if (result > 0) {
            scheduler.complete(taskId, flags, done ? filePath : null);
        }
        taskId = 0;
        orderInfo = null;
        settings = null;
        return true;
    }
}
