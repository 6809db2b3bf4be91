/*
 * Turns one batch of downloaded order text into pending order XML files and reports the outcome
 * through postResult. doWork picks the route. In mode 2, with text that JsonFileReader.parseJson
 * accepts, processJsonOrders maps each record through the JSON template. Otherwise, once text that
 * looks like an HTML page is rejected, checkOrderText parses the text as a single order. Both
 * routes build an order number and request time strings the same way, then call saveMsgOrder,
 * which skips numbers already in orderNos and writes a file into the pendingOrder cache directory.
 * doWork clears config, orderNos and orderData when it finishes.
 */
package sms.order;

import android.text.TextUtils;

import app.config.AppConfig;
import app.json.JsonFileReader;
import app.json2.ParsedRecord;
import app.json2.RecordParser;
import app.module.DateFormatter;
import app.task3.BackgroundTask;
import app.util2.BaseBarcodeWriter;
import app.xml.OrderXml;
import com.evsavex.base.BaseApplication;
import com.evsavex.gcprint.bean.XMLOrderInfo;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import log.LogManager;
import parser.ParseNode;
import parsing.RecordBuilder;
import app.util.StringUtils;

/**
 * Result codes used by both routes: 2 when nothing could be parsed, 3 when text parsed but was not
 * accepted, 4 when parsed orders were all already known, 5 when at least one file was saved, 0 for
 * an empty JSON record list, and 1 for text too short to parse.
 */
public final class CheckMsgOrderThread extends BackgroundTask {

    /**
     * Supplies the time and date format options and the header title. Both routes also write
     * secretKey: the encoded number of an order that was not saved, or null once something in the
     * batch was saved.
     */
    public AppConfig config;
    /**
     * Save keys already known. saveMsgOrder compares each non-empty entry with the full save key,
     * so an entry must carry the tag suffix to match a tagged order.
     */
    public ArrayList orderNos;
    /**
     * index and sort are copied into every saved order, through formatRecord or the RecordBuilder
     * fields.
     */
    public int index;
    public String orderData;
    public String sort;
    /**
     * A non-empty tag is also appended to the save key after the separator "%uFEFF", so the same
     * order number under two tags gives two separate files.
     */
    public String tag;
    /**
     * Only the value 2 enables the JSON attempt; any other value sends all text to the plain text
     * route.
     */
    public int mode;

    @Override
    public final String getTaskName() {
        return "CheckMsgOrderThread";
    }

    @Override
    public final void doWork() {
        // This default is the message reported when checkOrderText throws. The JSON route and the
        // HTML check replace it with their own messages.
        String failedMessage = "An exception occurred while search new order.";
        String data = this.orderData;
        if (data == null) {
            data = "";
            LogManager.write("order data empty");
        }
        final StringBuilder sb = new StringBuilder();
        sb.append("order data len=");
        sb.append(data.length());
        LogManager.write(sb.toString());
        Object jsonData = null;
        boolean saved = false;
        boolean error = false;
        int tag = 2;
        // A null result, whether because mode is not 2 or because the text is not JSON, falls
        // through to the text route below.
        if (this.mode == 2) {
            jsonData = JsonFileReader.parseJson(data);
        }
        if (jsonData != null) {
            try {
                final ParseNode orderAlignInfoList = BaseApplication.getXmlOrderAlignInfoList();
                // Without a JSON template, error is set, so the final report is postResult(false,
                // 5, ...) and the text is not tried as a plain order.
                if (orderAlignInfoList != null) {
                    tag = this.processJsonOrders(jsonData, orderAlignInfoList);
                    if (tag == 5) {
                        saved = true;
                    }
                    error = false;
                } else {
                    failedMessage = "Found json order, but the json template is not set";
                    error = true;
                }
            } catch (Exception ex) {
                // Code 4 only reports the exception: the final result below still follows, with
                // tag 2, as OrderSearchTask does and OrderListTask waits for.
                postResult(false, 4, "Check json order occur exception");
            }
        }
        else {
            // Text of 8 characters or fewer is never parsed and reports success with tag 1.
            if (data.length() > 8) {
                if (!TextUtils.isEmpty(data)) {
                    final int length = data.length();
                    // The HTML check runs only on text of at least 32 characters and looks at no
                    // more than its first 512 characters, split on any line ending style.
                    if (length >= 32) {
                        int lines = length;
                        if (length > 512) {
                            lines = 512;
                        }
                        final String[] split = data.substring(0, lines).split("\r\n|\n|\r");
                        if (split.length > 0) {
                            lines = 0;
                            for (int i = 0; i < split.length; ++i) {
                                final String str = split[i];
                                if (!TextUtils.isEmpty(str)) {
                                    if (str.toLowerCase().contains("<!doctype html")) {
                                        // Detected HTML sets error, so it is reported as
                                        // postResult(false, 5, this message) and the text is never
                                        // parsed.
                                        tag = 3;
                                        failedMessage = "Invalid order format, HTML content returned by the server";
                                        error = true;
                                        break;
                                    }
                                    // Empty lines are not counted, and the counter rises after
                                    // each check, so up to 16 non-empty lines are examined. A
                                    // doctype on the 17th non-empty line is not caught.
                                    if (++lines > 15) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                if (!error) {
                    tag = 1;
                    // The whole text is handled as one order; an empty piece is skipped.
                    final String[] texts = { data };
                    final ArrayList<String> orderText = new ArrayList<String>(Arrays.asList(texts));
                    for (String s : orderText) {
                        if (s.length() <= 0) {
                            continue;
                        }
                        int checkOrderText;
                        try {
                            // Locking RecordBuilder.class serializes this section with any other
                            // code holding the same lock, including the secretKey write that
                            // checkOrderText makes on config.
                            synchronized (RecordBuilder.class) {
                                checkOrderText = this.checkOrderText(s);
                                if (checkOrderText == 5) {
                                    saved = true;
                                }
                                // tag takes the code from checkOrderText (2, 3, 4 or 5). Unless it
                                // is 5, that code becomes the payload of the final success report.
                                tag = checkOrderText;
                            }
                        } catch (Exception tr) {
                            tr.printStackTrace();
                            error = true;
                            LogManager.write("check: exception: " + tr.fillInStackTrace());
                        }
                    }
                }
            }
            else {
                tag = 1;
            }
        }
        // A save takes priority and reports (true, 5, null). Otherwise an error reports (false, 5,
        // message), and anything else posts the last tag with code 1.
        if (saved) {
            postResult(true, 5, null);
        } else if (error) {
            postResult(false, 5, failedMessage);
        }
        else postResult(true, 1, tag);
        // These references are dropped after each run, so config, orderNos and orderData must be
        // set again before the task is reused.
        this.config = null;
        this.orderNos = null;
        this.orderData = null;
    }

    /**
     * Returns false without touching disk when s equals a non-empty entry of orderNos. Otherwise
     * the file is named s, then mode, then -msg.xml; for example, key 12 with mode * gives
     * 12-*-msg.xml. An existing file over 10 bytes is left as it is and still counts as saved. A
     * new key returns true even when serializing or writing fails, because those exceptions are
     * only logged; an exception from OrderXml.parseOrderInfo is not caught here.
     */
    public final boolean saveMsgOrder(final String s, final String orderNo, final String requestTime, final String content, final String mode) throws IOException {
        boolean isNew = true;
        if (this.orderNos != null && this.orderNos.size() > 0) {
            for (Object next : this.orderNos) {
                if (((String)next).length() <= 0) {
                    continue;
                }
                if (!((String)next).equals(s)) {
                    continue;
                }
                isNew = false;
                break;
            }
        }
        if (isNew) {
            final File file = new File(StorageUtils.getStoragePath("evsavex/Cache/pendingOrder"), s + "-" + mode + "-msg.xml");
            StorageUtils.makeDirs(file.getParentFile());
            if (file.exists()) {
                if (file.length() > 10L) {
                    return true;
                }
            }
            else {
                file.createNewFile();
            }
            // Each carriage return is replaced by the XML reference for a line feed before
            // parsing; for example, "a\r\nb" becomes "a&#x000A;\nb".
            final XMLOrderInfo parseOrderInfo = OrderXml.parseOrderInfo(new ByteArrayInputStream(content.replaceAll("\r", "&#x000A;").getBytes(StandardCharsets.UTF_8)));
            parseOrderInfo.setRequestTime(requestTime);
            String existingOrderNo = parseOrderInfo.getOrderNo();
            // OrderIdNumber always receives the decoded number, but the order's own number is set
            // only if the parsed content had none.
            XMLOrderInfo.addKeywordElement(parseOrderInfo.getElements(), "OrderIdNumber", StorageUtils.urlDecode(orderNo));
            parseOrderInfo.setRequestIndex(0);
            if (TextUtils.isEmpty(existingOrderNo)) {
                parseOrderInfo.setOrderNo(StorageUtils.urlDecode(orderNo));
            }
            try {
                final String xml = OrderXml.toXml(parseOrderInfo);
                final FileOutputStream fileOutputStream = new FileOutputStream(file);
                try {
                    fileOutputStream.write(xml.getBytes("utf-8"));
                } finally {
                    fileOutputStream.close();
                }
            } catch (Exception tr) {
                LogManager.logException(tr, false);
            }
        }
        return isNew;
    }

    /**
     * Returns 2 when the parser yields null, 0 for an empty list, 4 when records exist but none
     * was saved, and 5 once any saveMsgOrder call returns true. A later duplicate never lowers 5
     * back to 4.
     */
    public final int processJsonOrders(Object json, ParseNode align) throws IOException {
        RecordParser parser = new RecordParser();
        ArrayList records = parser.parse(json, align, this.config);
        int result = 2;
        if (records != null)
            result = 0;

        if (records != null && records.size() > 0) {
            result = 4;
            Iterator<ParsedRecord> iterator = records.iterator();
            while (iterator.hasNext()) {
                ParsedRecord record = iterator.next();

                String orderNo = record.getTitle();
                String requestTime = AppHelper.trimStart(record.getDateTime());
                String sort = TextUtils.isEmpty(record.category)?"":record.category;
                // index is the record category, or "*" when that is empty, and it only becomes the
                // mode part of the file name.
                String index = TextUtils.isEmpty(sort) ? "*" : sort;

                // A record without a title gets BaseBarcodeWriter.getTimestampString() as its
                // number.
                if (TextUtils.isEmpty(orderNo))
                    orderNo = BaseBarcodeWriter.getTimestampString();

                String deliveryDate, deliveryTime, createTime;
                // Without a request time, the current clock fills all three values. createTime
                // gets a leading space, then the date in pattern 0, a space and HH:mm; delivery
                // time and date use the config formats.
                if (TextUtils.isEmpty(requestTime)) {
                    long current = System.currentTimeMillis();
                    StringBuilder d = new StringBuilder("").append(" ");
                    d.append(DateFormatter.format(BaseBarcodeWriter.getDatePattern(0), current)).append(" ");
                    d.append(DateFormatter.format("HH:mm", current));
                    createTime = d.toString();
                    deliveryTime = BaseBarcodeWriter.formatTime(this.config.audioCount, current);
                    deliveryDate = BaseBarcodeWriter.formatDate(this.config.getBitFlags(), current);
                }
                else {
                    // With a request time, createTime starts as the parsed moment in full and is
                    // replaced in the branch below whenever AppHelper.hasWord accepts the text.
                    long time2 = BaseBarcodeWriter.parseDateTimeMillis(this.config.dialogStyle, requestTime);
                    createTime = BaseBarcodeWriter.formatDateTime(time2);
                    if (!AppHelper.hasWord(requestTime)) {
                        deliveryTime = BaseBarcodeWriter.formatTime(this.config.audioCount, time2);
                        deliveryDate = BaseBarcodeWriter.formatDate(this.config.getBitFlags(), time2);
                    }
                    else {
                        // Take "A B C", where findDatePart finds a date in "C". If hasWord accepts
                        // "A", delivery time becomes "A B" and createTime becomes "A" plus the
                        // date. If hasWord rejects "A", delivery time is "B" and createTime is "B"
                        // plus the date. A rejected first token with no second token leaves
                        // delivery time null and createTime as the text.
                        final String[] split = requestTime.split(" ");
                        if (AppHelper.hasWord(split[0])) {
                            if (split.length > 2) {
                                if (!TextUtils.isEmpty(BaseBarcodeWriter.findDatePart(new String[] { split[split.length - 1] }))) {
                                    requestTime = requestTime.substring(0, requestTime.lastIndexOf(32));
                                }
                            }
                            else {
                                requestTime = split[0];
                            }
                            deliveryTime = requestTime;
                            final StringBuilder sb3 = new StringBuilder();
                            sb3.append(split[0]);
                            sb3.append(" ");
                            sb3.append(BaseBarcodeWriter.formatDate(0, time2));
                            requestTime = sb3.toString();
                        }
                        else if (split.length > 1) {
                            deliveryTime = split[1];
                            final StringBuilder sb4 = new StringBuilder();
                            sb4.append(split[1]);
                            sb4.append(" ");
                            sb4.append(BaseBarcodeWriter.formatDate(0, time2));
                            requestTime = sb4.toString();
                        }
                        else {
                            deliveryTime = null;
                        }
                        deliveryDate = BaseBarcodeWriter.formatDate(this.config.getBitFlags(), time2);
                        createTime = requestTime;
                    }
                }

                // Numbers longer than 64 characters are cut with AppHelper.substring(0, 64, ...)
                // before URL encoding, so the encoded form can still be longer than 64.
                if (orderNo.length() > 64)
                    orderNo = AppHelper.substring(0, 64, orderNo);

                orderNo = StorageUtils.urlEncode(orderNo, false);
                String saveNo = orderNo;
                if (!TextUtils.isEmpty(this.tag))
                    saveNo = StringUtils.concat(orderNo, "%uFEFF", this.tag);

                // Every hyphen in the delivery date is replaced with config.getHeaderTitle() when
                // both are non-empty; for example, "a-b" with "/" becomes "a/b".
                if (!(TextUtils.isEmpty(deliveryDate) || TextUtils.isEmpty(this.config.getHeaderTitle())))
                    deliveryDate = deliveryDate.replace("-", this.config.getHeaderTitle());

                record.formatter.d("ReqTime", deliveryTime);
                record.formatter.d("ReqDate", deliveryDate);

                if (saveMsgOrder(saveNo, orderNo, createTime, parser.formatRecord(record, this.tag, this.index, this.sort), index))
                    result = 5;

                // secretKey keeps this order's number only while nothing in the batch has been
                // saved; after the first save it is cleared for each later record.
                if (result == 4)
                    this.config.secretKey = orderNo;
                else this.config.secretKey = null;
            }
        }

        parser.release();
        return result;
    }

    /**
     * Parses one text order with the shared ST_PROTO_FORMAT. Returns 2 when RecordBuilder.parse
     * returns 0 or less, and 3 when the text parsed but neither builder.parsed nor
     * config.isCommonSmsSupported() holds. Returns 4 when the save key is already known, and 5
     * when saveMsgOrder reports a save.
     */
    public final int checkOrderText(final String s) throws IOException {
        RecordBuilder builder = new RecordBuilder();
        int result = 2;
        if (builder.parse(s.toCharArray(), BaseApplication.getST_PROTO_FORMAT()) > 0) {
            String orderNo = builder.getLastText();
            String requestTime = AppHelper.trimStart(builder.stampText);
            boolean find = builder.parsed;
            // category is shortField, or "*" when that is empty, and it becomes the mode part of
            // the file name.
            String category = TextUtils.isEmpty(builder.shortField) ? "*" : builder.shortField;

            if (TextUtils.isEmpty(orderNo))
                orderNo = BaseBarcodeWriter.getTimestampString();

            String deliveryDate, deliveryTime, createTime;

            if (TextUtils.isEmpty(requestTime)) {
                long current = System.currentTimeMillis();
                StringBuilder d = new StringBuilder("").append(" ");
                d.append(DateFormatter.format(BaseBarcodeWriter.getDatePattern(0), current)).append(" ");
                d.append(DateFormatter.format("HH:mm", current));
                createTime = d.toString();
                deliveryTime = BaseBarcodeWriter.formatTime(this.config.audioCount, current);
                deliveryDate = BaseBarcodeWriter.formatDate(this.config.getBitFlags(), current);
            }
            else {
                long time2 = BaseBarcodeWriter.parseDateTimeMillis(this.config.dialogStyle, requestTime);
                createTime = BaseBarcodeWriter.formatDateTime(time2);
                if (!AppHelper.hasWord(requestTime)) {
                    deliveryTime = BaseBarcodeWriter.formatTime(this.config.audioCount, time2);
                    deliveryDate = BaseBarcodeWriter.formatDate(this.config.getBitFlags(), time2);
                }
                else {
                    final String[] split = requestTime.split(" ");
                    if (AppHelper.hasWord(split[0])) {
                        if (split.length > 2) {
                            if (!TextUtils.isEmpty(BaseBarcodeWriter.findDatePart(new String[] { split[split.length - 1] }))) {
                                requestTime = requestTime.substring(0, requestTime.lastIndexOf(32));
                            }
                        }
                        else {
                            requestTime = split[0];
                        }
                        deliveryTime = requestTime;
                        final StringBuilder sb2 = new StringBuilder();
                        sb2.append(split[0]);
                        sb2.append(" ");
                        sb2.append(BaseBarcodeWriter.formatDate(0, time2));
                        requestTime = sb2.toString();
                    }
                    else if (split.length > 1) {
                        deliveryTime = split[1];
                        final StringBuilder sb3 = new StringBuilder();
                        sb3.append(split[1]);
                        sb3.append(" ");
                        sb3.append(BaseBarcodeWriter.formatDate(0, time2));
                        requestTime = sb3.toString();
                    }
                    else {
                        deliveryTime = null;
                    }
                    deliveryDate = BaseBarcodeWriter.formatDate(this.config.getBitFlags(), time2);
                    createTime = requestTime;
                }
            }

            // Only the copy no is cut to 64 characters and URL encoded; the save key and the
            // stored number both come from it.
            String no = orderNo;
            if (orderNo.length() > 64)
                no = AppHelper.substring(0, 64, orderNo);
            no = StorageUtils.urlEncode(no, false);

            String saveNo = no;
            if (!TextUtils.isEmpty(this.tag))
                saveNo = StringUtils.concat(no, "%uFEFF", this.tag);

            boolean hasZ = false;
            if (this.config != null) {
                hasZ = this.config.isCommonSmsSupported();
            }

            // With common SMS support on, text whose builder.parsed is false is still saved, and
            // the raw text is put under OrderContent in builder.store before buildOutput runs.
            if (find || hasZ) {
                builder.setRequestStamps(deliveryTime, deliveryDate != null && !TextUtils.isEmpty(deliveryDate) && !TextUtils.isEmpty(this.config.getHeaderTitle())? deliveryDate.replace("-", this.config.getHeaderTitle()) : deliveryDate);

                if (!find) {
                    builder.store.put("OrderContent", s);
                }

                // tag, sort and index are copied into the builder before buildOutput runs.
                builder.remark = this.tag;
                builder.trailer = this.sort;
                builder.status = this.index;
                if (saveMsgOrder(saveNo, no, createTime, builder.buildOutput(), category))
                    result = 5;
                else result = 4;
                // As in the JSON route, secretKey holds the number only for a duplicate and is
                // cleared after a save.
                if (result == 4)
                    this.config.secretKey = no;
                else this.config.secretKey = null;
            }
            else {
                // For parsed text that is not accepted, nothing is written and secretKey is left
                // unchanged.
                result = 3;
            }
        }

        return result;
    }
}
