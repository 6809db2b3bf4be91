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
import app.json.JsonFileReader;
import app.notice.DataItem;
import app.orderreply.AutoResponseHandle;
import app.orderreply.OrderAcceptHandler;
import app.print.PrintJobTask;
import app.print.layout.PrintLayout;
import app.xml2.XmlElement;
import log.LogManager;

/**
 * The unattended path for an HTML order file (viewMode 2, or a text order with an HTML template):
 * PrePrintHandle's steps without the display. The order is loaded unless given, then accepted
 * and its copies printed from the saved file, or, with autoRespond, answered through
 * AutoResponseHandle. It completes with the saved file path, or null when a step failed.
 */
public final class HtmlPrintHandle implements TaskHandle {
    public final boolean autoRespond;
    public String filePath;
    public String secondaryPath;
    public String fileHash = "";
    public AppConfig settings;
    public DataItem orderInfo;
    public int taskId, flags;
    public int loadId, acceptId, printId, replyId;
    public boolean done;

    public HtmlPrintHandle(String filePath, DataItem orderInfo, boolean autoRespond) {
        this.filePath = filePath;
        this.orderInfo = orderInfo;
        this.autoRespond = autoRespond;
        this.settings = BaseApplication.getSettingItemsController().settings;
    }

    @Override
    public String getName() {
        return "PreAtPntHlHandle";
    }

    @Override
    public int getToken() {
        return taskId;
    }

    @Override
    public void start(int taskId, int flags, Object obj) {
        this.taskId = taskId;
        this.flags = flags;
        if (orderInfo != null) {
            process(orderInfo);
        } else {
            loadId = TaskScheduler.getInstance().createTask(XmlElement.create(11, filePath, false), taskId, null);
        }
    }

    /**
     * Answers or accepts the loaded order. The order key comes from the head of the file name, as
     * in PrePrintHandle.
     */
    public void process(DataItem item) {
        String head = AppHelper.getOrderFileInfo(0, new File(filePath).getName());
        if (head.length() > 0) {
            fileHash = StorageUtils.decodeOrderKey(head, filePath);
        }
        TaskScheduler scheduler = TaskScheduler.getInstance();
        if (autoRespond) {
            String senderName = settings.senderName;
            if (TextUtils.isEmpty(senderName)) {
                File opt = new File(StorageUtils.getStoragePath("evsavex/setting/settingPath"), "rejectOptionFile.json");
                senderName = JsonFileReader.readOptionList(opt.getPath())
                        .getOptionList().get(0).getOption();
            }
            replyId = scheduler.createTask(new AutoResponseHandle(filePath, senderName, item.orderTag,
                    item.templateName, item.templateType, item.templateTag, item.printType, fileHash, null),
                    taskId, null);
        } else {
            acceptId = scheduler.createTask(new OrderAcceptHandler(filePath, true, false, true, 1, null,
                    item.orderTag, item.templateName, item.templateType, item.templateTag, item.printType,
                    fileHash, null, item.optionIndex), taskId, null);
        }
    }

    @Override
    public void onReply(int id, Object payload) {
        TaskScheduler scheduler = TaskScheduler.getInstance();
        if (loadId == id) {
            loadId = 0;
            orderInfo = (DataItem) payload;
            if (orderInfo == null) {
                scheduler.remove(taskId);
            } else {
                process(orderInfo);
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
            secondaryPath = (String) result.extra;
            if (flags == 0) {
                scheduler.sendMessage(filePath, 532, 0, 0);
            }
            // A count of 1 prints the copies; any other count ends here.
            int copies = settings.getAgeGroupValue();
            if (result.count == 1 && copies > 0) {
                PrintLayout data = new PrintLayout(0, 11);
                data.filePath = filePath;
                data.secondaryPath = secondaryPath;
                data.copies = copies;
                printId = scheduler.createTask(new PrintJobTask(data), taskId, null);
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
        if (result > 0) {
            scheduler.complete(taskId, flags, done ? filePath : null);
        }
        taskId = 0;
        orderInfo = null;
        settings = null;
        return true;
    }
}
