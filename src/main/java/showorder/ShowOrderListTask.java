/*
 * Builds a page of FileRecord entries from a list of order file paths for display. doWork scans
 * paths from startIndex, filters each file by the first two characters of its name according to
 * mode, and has addOrderItem turn each accepted file into a record. It stops once the running
 * count reaches 15. startIndex moves past every path it examines and is posted as the result code,
 * so a later task can resume from it. The task clears paths and defaultName after posting, so one
 * instance serves one scan.
 */
package showorder;

import android.content.Context;
import android.text.TextUtils;

import com.evsavex.gchtml.bean.CacheEmailInfo;
import com.evsavex.gcprint.bean.XMLOrderInfo;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;

import app.dialog.TaskScheduler;
import app.json.JsonFileReader;
import app.model3.ConfigEntry;
import app.model4.FileRecord;
import app.prefs.DrawableIds;
import app.printing2.PrintTextUtils;
import app.task3.BackgroundTask;
import app.xml.OrderXml;
import log.LogManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public final class ShowOrderListTask extends BackgroundTask {

    public final String taskName = "ShOdrLst";
    /**
     * Fallback label for files without an extension; it is resolved once per task in addOrderItem
     * and then reused.
     */
    public String defaultName = null;
    /**
     * String resource id used for the fallback label; zero or negative selects "unknown" instead.
     */
    public final int fallbackResId;
    /**
     * Index of the next path to examine; it is advanced in place and posted as the result code.
     */
    public int startIndex;
    public final int mode;
    /**
     * Expected to hold String paths; elements are cast to String in doWork.
     */
    public List paths;
    public int count;

    public ShowOrderListTask(List paths, int mode, int index, boolean firstLoad, int fallbackResId) {
        this.paths = paths;
        this.mode = mode;
        this.fallbackResId = fallbackResId;

        this.startIndex = index;
        this.count = 0;
        // On a first load the limit of 15 counts index as already used, so fewer new records are
        // collected; with index 5 at most 10 are added.
        if (firstLoad) {
            this.count = index;
        }

    }

    @Override
    public final String getTaskName() {
        return this.taskName;
    }

    @Override
    public final void doWork() {
        ArrayList<FileRecord> list = new ArrayList<>();

        // Collects at most 15 orders, continuing from the last scanned path
        int count = this.count;
        // An empty path list, or a count that already reached 15, posts an empty list with the
        // unchanged startIndex.
        if (paths.size() > 0 && count < 15) {
            for(int i = this.startIndex; i < this.paths.size() && !this.cancelled; ++i) {
                String path = (String)this.paths.get(i);
                // Null paths and paths that are not regular files are skipped, but they still
                // advance startIndex.
                File fileObj = path != null && (new File(path)).isFile() ? new File(path) : null;
                if (fileObj != null) {
                    String attr = AppHelper.substring(0, 2, fileObj.getName());
                    // Mode 1 keeps names starting "C-" or "S-", mode 2 keeps "R-", and any other
                    // mode keeps every file.
                    switch (this.mode) {
                        case 1:
                            if (attr.equals("C-") || attr.equals("S-")) {
                                this.addOrderItem(fileObj, list);
                                // The count rises even when addOrderItem catches an exception and
                                // adds no record.
                                ++count;
                            }
                            break;
                        case 2:
                            if (attr.equals("R-")) {
                                this.addOrderItem(fileObj, list);
                                ++count;
                            }
                            break;
                        default:
                            this.addOrderItem(fileObj, list);
                            ++count;
                    }
                }

                // startIndex is advanced before the break so the posted index points just past the
                // last used path. Example: startIndex 0, count 0, mode 0 and 20 files stop after
                // the fifteenth file and post 15.
                if (count >= 15) {
                    ++this.startIndex;
                    break;
                }

                ++this.startIndex;
            }
        }

        this.postResult(true, this.startIndex, list);
        this.defaultName = null;
        this.paths = null;
    }

    public final void addOrderItem(File fileObj, ArrayList list) {
        String name = fileObj.getName();
        String attr = AppHelper.substring(0, 2, name);
        try {
            FileRecord rec = new FileRecord();
            rec.filePath = fileObj.getPath();
            String dateTime;
            // "C-" maps to the accept icon and "Accepted", and "S-" to complete and "Update".
            // Every other prefix, including "R-", maps to reject and "Rejected".
            if (attr.equals("C-")) {
                rec.id = DrawableIds.accept;
                dateTime = "Accepted";
            } else if (attr.equals("S-")) {
                rec.id = DrawableIds.complete;
                dateTime = "Update";
            } else {
                rec.id = DrawableIds.reject;
                dateTime = "Rejected";
            }

            // Names with a dot are parsed by content; names without one get only the fallback
            // label.
            if (name.contains(".")) {
                String nameOnly = AppHelper.getOrderFileInfo(0, name);
                String extension = AppHelper.getOrderFileInfo(2, name);
                // Any extension other than "html", including an empty one, is read as order XML;
                // "html" files are read from the JSON email cache.
                if (TextUtils.isEmpty(extension) || !extension.equals("html")) {
                    FileInputStream fis = new FileInputStream(fileObj);
                    XMLOrderInfo Order = OrderXml.parseOrderInfo(fis);
                    String dateString = Order.getRequestTime();
                    rec.formatTimeText(dateString);
                    String orderLabel = Order.getOrderLabel();
                    rec.album = orderLabel;
                    rec.sortKey = nameOnly;
                    rec.name = StorageUtils.decodeOrderKey(nameOnly, name);
                    rec.duration = Order.getReplyStepIndex();
                    rec.summary = Order.getLastReplyContent();
                    rec.artist = Order.getOrderName();
                    rec.genre = Order.getOrderInfo();
                    fis.close();
                    ArrayList items = PrintTextUtils.toPrintItems((Context) null, Order.getElements());
                    PrintTextUtils.addProductTotal(items);
                    // The status text is appended after the product total, so it is the last pair
                    // in tags and aliases.
                    items.add(new ConfigEntry("[OrderStatus]", dateTime, false));
                    // tags and aliases are parallel arrays of entry names and values.
                    String[] key = new String[items.size()];
                    String[] value = new String[items.size()];

                    for(int i = 0; i < items.size(); ++i) {
                        key[i] = ((ConfigEntry)items.get(i)).name;
                        value[i] = ((ConfigEntry)items.get(i)).value;
                    }

                    rec.tags = key;
                    rec.aliases = value;
                } else {
                    CacheEmailInfo email = JsonFileReader.readEmailCache(fileObj.getPath());
                    rec.name = StorageUtils.urlDecode(nameOnly);
                    rec.duration = email.getReplyStepIndex();
                    rec.summary = email.getLastReplyContent();
                    rec.formatTimeText(email.getDateTime());
                }
            } else {
                if (this.defaultName == null) {
                    // The resource is looked up only on the first extensionless file; later ones
                    // reuse defaultName.
                    if (this.fallbackResId > 0) {
                        this.defaultName = TaskScheduler.getInstance().context.getResources().getString(this.fallbackResId);
                    } else {
                        this.defaultName = "unknown";
                    }
                }

                rec.formatTimeText(this.defaultName);
                rec.name = this.defaultName;
                // A duration of -1 marks a record with no reply step data.
                rec.duration = -1;
                rec.summary = "";
            }

            list.add(rec);
        } catch (Exception e) {
            LogManager.write("show order");
            LogManager.logException(e, false);
        }

    }
}
