/*
 * A background task that builds the PrintInfo list for one print job and posts it. doWork uses one
 * source, checked in this order: non-empty externalContent is formatted and converted; otherwise
 * an empty filePath posts an empty list; otherwise the file is read as an email cache when isEmail
 * is set, or as order XML when it is not. A caught read or parse error posts success false with
 * whatever was gathered. Every branch clears the fields after posting.
 */
package app.printjob;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.evsavex.base.BaseApplication;
import com.evsavex.gchtml.bean.CacheEmailInfo;
import com.evsavex.gcprint.bean.OrderSimple;
import com.evsavex.gcprint.bean.PrintInfo;
import com.evsavex.gcprint.bean.XMLOrderInfo;
import com.google.android.gms.internal.measurement.StorageUtils;

import com.evsavex.gcprint.utils.XmlOrderUtils;
import app.dialog.TaskScheduler;
import app.json.JsonFileReader;
import app.task3.BackgroundTask;
import app.xml.OrderXml;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONException;

public final class PrintInfoLoader extends BackgroundTask {
    public String filePath;
    public String externalContent;
    public final boolean isEmail;
    public ArrayList bitmaps;
    public final int startIndex;
    public String key;
    public final int pageSize;
    public final int bitmapType;


    public PrintInfoLoader(String filePath, String externalContent, ArrayList bitmaps, int bitmapType, boolean isEmail, int startIndex, int pageSize, String key) {
        this.filePath = filePath;
        this.externalContent = externalContent;
        this.isEmail = isEmail;
        this.bitmaps = bitmaps;
        this.startIndex = startIndex;
        this.key = key;
        this.pageSize = pageSize;
        this.bitmapType = bitmapType;
    }

    @Override
    public final String getTaskName() {
        return "GtPrnInfo";
    }

    @Override
    public final void doWork() {
        ArrayList resultList = new ArrayList();
        if (!TextUtils.isEmpty(externalContent)) {
            // The same formatting as the header text: key must be non-null here, and the last flag
            // is true when the bit worth 2 is clear in startIndex.
            char[] content = StorageUtils.formatLineBreaks(externalContent.toCharArray(), key.toCharArray(), startIndex, (startIndex & 2) <= 0);
            ArrayList elements = (ArrayList) XmlOrderUtils.getElements(content, 0, pageSize);
            Context context = TaskScheduler.getInstance().context;
            resultList.addAll(XmlOrderUtils.getPrintInfo(context, elements));
            // The text branch always reports success.
            postResult(true, 0, resultList);
        } else if (TextUtils.isEmpty(filePath)) {
            postResult(true, 0, resultList);
        } else {
            boolean success = true;
            if (isEmail) {
                try {
                    CacheEmailInfo emailInfo = JsonFileReader.readEmailCache(filePath);
                    // Email entries are added in this order: the date-time entry when present,
                    // then one entry per bitmap with bitmapType and print info type 2, then the
                    // cache's reason list.
                    if (!TextUtils.isEmpty(emailInfo.getDateTime())) {
                        PrintInfo dateTimeInfo = new PrintInfo(emailInfo.getDateTime(), 1, 1);
                        resultList.add(dateTimeInfo);
                    }
                    if (bitmaps != null) {
                        // A null bitmaps list adds no image entries; each element is cast to
                        // Bitmap.
                        for (int i = 0, count = bitmaps.size(); i < count; i++) {
                            PrintInfo bitmapInfo = new PrintInfo((Bitmap) bitmaps.get(i));
                            bitmapInfo.setBitmapType(bitmapType);
                            bitmapInfo.setPrintInfoType(2);
                            resultList.add(bitmapInfo);
                        }
                    }
                    if (emailInfo.getReasonList() != null) {
                        resultList.addAll(emailInfo.getReasonList());
                    }
                } catch (IOException | JSONException e) {
                    e.printStackTrace();
                    success = false;
                }
            } else {
                try {
                    Context ctx = BaseApplication.getContext();
                    // The order starts with an empty print info list, so a file with no elements
                    // still yields the order's own output from getOrderSimple.
                    OrderSimple orderInfo = new OrderSimple.Builder()
                            .setPrintInfoList(new ArrayList<PrintInfo>())
                            .build();
                    if (!TextUtils.isEmpty(filePath)) {
                        File file = new File(filePath);
                        FileInputStream stream = new FileInputStream(file);
                        XMLOrderInfo xmlInfo = OrderXml.parseOrderInfo(stream);
                        stream.close();
                        // The parsed XML elements become the order's content entries, and
                        // content() runs on them before getOrderSimple() supplies the posted list.
                        orderInfo.setContentInfos(XmlOrderUtils.getPrintInfo(ctx, xmlInfo.getElements()));
                        orderInfo.content();
                    }
                    resultList.addAll(orderInfo.getOrderSimple());
                } catch (Exception e) {
                    e.printStackTrace();
                    success = false;
                }
            }
            postResult(success, 0, resultList);
        }
        // Reached after posting in every branch, so the task keeps none of its inputs.
        key = null;
        bitmaps = null;
        externalContent = null;
        filePath = null;
    }

}
