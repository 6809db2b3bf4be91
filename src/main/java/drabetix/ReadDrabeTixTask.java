/*
 * Reads one order file from filePath and posts its contents as a DataItem for whoever scheduled
 * the task. doWork runs parseOrder, turns a missing file into a failure result with code 17, and
 * then clears filePath, so a path must be set again before each run. parseOrder copies the parsed
 * XMLOrderInfo fields into the item. It builds the print item names and values only when loadItems
 * or the show-order-items setting is on.
 */
package drabetix;

import android.content.Context;
import android.text.TextUtils;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcprint.bean.XMLOrderInfo;
import com.google.android.gms.internal.measurement.AppHelper;

import app.dialog.TaskScheduler;
import app.model3.ConfigEntry;
import app.notice.DataItem;
import app.printing2.PrintTextUtils;
import app.task3.BackgroundTask;
import app.xml.OrderXml;
import com.evsavex.gcprint.utils.XmlOrderUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;

public final class ReadDrabeTixTask extends BackgroundTask {
    /**
     * When true, the print item arrays are built even if the global show-order-items setting is
     * off.
     */
    public boolean loadItems;
    public String filePath;

    public ReadDrabeTixTask() {
    }

    @Override
    public final String getTaskName() {
        return "ReadTtOdr";
    }

    @Override
    public final void doWork() {
        try {
            this.parseOrder();
        } catch (FileNotFoundException e) {
            this.postResult(false, 17, "parse occur exception.\n");
        }

        // Cleared after both success and failure, so a rerun without a new path posts "parse order
        // failed."
        this.filePath = null;
    }

    public final void parseOrder() throws FileNotFoundException {
        // A null or empty path posts failure with code 0 instead of trying to open a file.
        if (!TextUtils.isEmpty(this.filePath)) {
            XMLOrderInfo info = OrderXml.parseOrderInfo(new FileInputStream(new File(this.filePath)));
            // The order number comes from the path through getOrderFileInfo with selector 0, not
            // from the parsed XML.
            String fileName = AppHelper.getOrderFileInfo(0, this.filePath);
            String requestTime = info.getRequestTime();
            String orderHide = info.getOrderHide();
            DataItem item = new DataItem();
            item.replyStepIndex = info.getReplyStepIndex();
            info.getLastReplyContent();
            item.requestIndex = info.getRequestIndex();
            item.logoIndex = info.getLogoIndex();
            item.msgId = info.getMsgId();
            item.callbackUrl = info.getCallbackUrl();
            item.callbackType = info.getCallbackType();
            item.orderNumber = fileName;
            item.orderHide = orderHide;
            item.requestTime = requestTime;
            item.filePath = this.filePath;
            Context context = TaskScheduler.getInstance().context;
            item.content = XmlOrderUtils.getContent(info.getElements());
            // printItems starts as null and only changes when item loading is enabled below.
            item.printItems = null;
            boolean showItems = BaseApplication.getSettingItemsController().settings.isShowOrderItems();
            if (this.loadItems || showItems) {
                ArrayList<ConfigEntry> entries = PrintTextUtils.toPrintItems(null, info.getElements());
                String[] names = new String[entries.size()];
                String[] values = new String[entries.size()];

                // names and values are parallel arrays: index i of each comes from the same entry.
                for(int i = 0; i < entries.size(); ++i) {
                    names[i] = entries.get(i).name;
                    values[i] = entries.get(i).value;
                }

                // With no entries, printItems stays null, while itemNames and itemValues still get
                // zero-length arrays.
                if (entries.size() < 1) {
                    item.printItems = null;
                } else {
                    item.printItems = entries;
                }

                item.itemNames = names;
                item.itemValues = values;
            }

            item.itemList = info.getItemList();
            // Success always posts code 0 with the filled DataItem as the payload.
            this.postResult(true, 0, item);
        } else {
            this.postResult(false, 0, "parse order failed.\n");
        }

    }
}
