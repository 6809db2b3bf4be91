/*
 * Turns one message, passed in as an SmsAccountInfo, into a pending order XML file and reports the
 * outcome through postResult. doWork replaces null fields with empty strings and hands them to
 * saveSmsOrder. saveSmsOrder parses the text with RecordBuilder, picks an order number, derives
 * request time and date strings, and skips numbers already in orderNos. It then writes the file,
 * with optional sender, date and time lines controlled by config.xMode. Result codes are 1 for
 * empty content, 2 when parsing fails, 3 when the text is not accepted, 4 for a known number and 5
 * for a saved file.
 */
package sms.order;

import android.content.Context;
import android.text.TextUtils;

import app.config.AppConfig;
import app.module.DateFormatter;
import app.prefs.StringResources;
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
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import log.LogManager;
import model.AccountInfo;
import model.SmsAccountInfo;
import parsing.RecordBuilder;
import app.util.StringUtils;

/**
 * For process msg/sms content to order.
 */
public final class SmsOrderSaveTask extends BackgroundTask {

    /**
     * Must hold an SmsAccountInfo. Any other type makes the cast throw, and that is reported as
     * the exception result.
     */
    public Object data;
    /**
     * Used only to load the label strings for the sender, date and time lines.
     */
    public Context context;
    public AppConfig config;
    /**
     * Encoded order numbers already pending; an equal entry stops the save. It is set to null when
     * a sequential number is issued, which turns that check off for the rest of the run.
     */
    public List orderNos;
    @Override
    public final String getTaskName() {
        return SmsOrderSaveTask.class.getSimpleName();
    }

    @Override
    public final void doWork() {
        boolean saved = false;
        boolean error = false;
        int tag = 1;
        // A null payload reports failure with code 5 right away and skips parsing.
        if (this.data == null) {
            tag = 5;
            postResult(false, tag, "mms data is empty.");
        } else {
            try {
                AccountInfo accountInfo = (SmsAccountInfo) this.data;
                String title = accountInfo.title != null ? accountInfo.title : "";
                String content = accountInfo.content != null ? accountInfo.content : "";
                String author = accountInfo.author != null ? accountInfo.author : "";
                String date = accountInfo.date != null ? accountInfo.date : "";
                // The fields map by position: title is passed as sender, author as date, and date
                // as time.
                tag = this.saveSmsOrder(title, author, date, content);
                if (tag == 5) {
                    saved = true;
                }
            } catch (Exception tr) {
                error = true;
                tr.printStackTrace();
                LogManager.write(tr.toString());
            }
            // A save reports (true, 5, null), an exception reports (false, 5, message), and any
            // other code is posted with 1.
            if (saved) {
                postResult(true, 5, null);
            } else if (error) {
                postResult(false, 5, "check occur exception.");
            }
            else postResult(true, 1, tag);
        }
        // All inputs are dropped after each run and must be set again before the task is reused.
        this.config = null;
        this.orderNos = null;
        this.context = null;
        this.data = null;
    }

    /**
     * Convert sms content to order and save to pending after check.
     * @param sender contact number.
     * @param date message date.
     * @param time time
     * @param content message content.
     */
    public final int saveSmsOrder(String sender, String date,String time, String content) throws IOException {
        // Empty or null content returns 1 without parsing.
        int result = 1;
        if (content != null && content.length() > 0) {
            LogManager.write("data:" + content);
            RecordBuilder builder = new RecordBuilder();
            if (builder.parse(content.toCharArray(), BaseApplication.getST_PROTO_FORMAT()) > 0) {
                String orderNo;
                boolean hasZ = this.config != null ? this.config.isCommonSmsSupported() : false;
                orderNo = builder.getLastText();
                String requestTime = AppHelper.trimStart(builder.stampText);
                boolean valid = builder.parsed;
                if (TextUtils.isEmpty(orderNo)) {
                    // A sequential three-digit number replaces the timestamp only when the text
                    // lacked a number, the builder did not mark it parsed, common SMS support is
                    // on and bit 0x20 of config.yCount is set.
                    if (!valid && hasZ && (this.config.yCount & 0x20) > 0) {
                        this.orderNos = null;
                        Locale locale = Locale.ENGLISH;
                        String idPath = StringUtils.concat(StorageUtils.getStoragePath("evsavex/Cache/orders"), "/id.info");
                        File file = new File(idPath);
                        // config.bStep holds the last issued number. A value of 0 means it has not
                        // been loaded yet, so it is read from id.info; a missing or unreadable
                        // file leaves it at 0.
                        int n = this.config.bStep;
                        if (n == 0) {
                            if (file.exists()) {
                                try {
                                    n = AppHelper.parseInt(StorageUtils.readFileString(file, 1024), 0);
                                } catch (Exception tr) {
                                    LogManager.logException(tr, true);
                                }
                            }
                            this.config.bStep = n;
                        }

                        // The counter wraps from 999 back to 1 and is written to id.info before
                        // use, so 999 gives "001" and 7 gives "008". Locale.ENGLISH keeps the
                        // digits ASCII.
                        ++this.config.bStep;
                        if (this.config.bStep > 999) {
                            this.config.bStep = 1;
                        }

                        n = this.config.bStep;
                        StorageUtils.writeFileBytes(idPath, String.valueOf(n).getBytes(), true);
                        orderNo = String.format(locale, "%03d", n);
                    } else {
                        // Otherwise a missing number becomes
                        // BaseBarcodeWriter.getTimestampString().
                        orderNo = BaseBarcodeWriter.getTimestampString();
                    }
                }

                String validThru, deliveryDate, deliveryTime;
                // The derivation matches the text order route in CheckMsgOrderThread. With no
                // request time the current clock is used, and validThru gets a leading space
                // before the pattern 0 date and HH:mm.
                if (TextUtils.isEmpty(requestTime)) {
                    long current = System.currentTimeMillis();
                    StringBuilder d = new StringBuilder("").append(" ");
                    d.append(DateFormatter.format(BaseBarcodeWriter.getDatePattern(0), current)).append(" ");
                    d.append(DateFormatter.format("HH:mm", current));
                    validThru = d.toString();
                    deliveryTime = BaseBarcodeWriter.formatTime(this.config.audioCount, current);
                    deliveryDate = BaseBarcodeWriter.formatDate(this.config.getBitFlags(), current);
                }
                else {
                    // validThru starts as the full formatted moment and is replaced below whenever
                    // AppHelper.hasWord accepts the text.
                    long time2 = BaseBarcodeWriter.parseDateTimeMillis(this.config.dialogStyle, requestTime);
                    validThru = BaseBarcodeWriter.formatDateTime(time2);
                    if (!AppHelper.hasWord(requestTime)) {
                        deliveryTime = BaseBarcodeWriter.formatTime(this.config.audioCount, time2);
                        deliveryDate = BaseBarcodeWriter.formatDate(this.config.getBitFlags(), time2);
                    }
                    else {
                        // If the first token passes AppHelper.hasWord, it is the delivery time and validThru
                        // is that token plus the date. Otherwise the second token is used. A
                        // single token leaves deliveryTime null and validThru as the raw text.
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
                            validThru = sb3.toString();
                        }
                        else if (split.length > 1) {
                            deliveryTime = split[1];
                            final StringBuilder sb4 = new StringBuilder();
                            sb4.append(split[1]);
                            sb4.append(" ");
                            sb4.append(BaseBarcodeWriter.formatDate(0, time2));
                            validThru = sb4.toString();
                        }
                        else {
                            deliveryTime = null;
                            validThru = requestTime;
                        }
                        deliveryDate = BaseBarcodeWriter.formatDate(this.config.getBitFlags(), time2);
                    }
                }
                // SMS order numbers are capped at 50 characters before StorageUtils.urlEncode is applied.
                if (orderNo.length() > 50) {
                    orderNo = AppHelper.substring(0, 50, orderNo);
                }
                orderNo = StorageUtils.urlEncode(orderNo, false);
                // Text is accepted only when the builder marked it parsed or common SMS support is
                // on. In the second case the raw message is kept under SmsContent before
                // buildOutput runs.
                if (valid || hasZ) {
                    //设置时间戳
                    builder.setRequestStamps(deliveryTime, deliveryDate != null && !TextUtils.isEmpty(deliveryDate)  && !TextUtils.isEmpty(this.config.getHeaderTitle())? deliveryDate.replace("-", this.config.getHeaderTitle()) : deliveryDate);

                    if (!valid) {
                        builder.store.put("SmsContent", content);
                    }
                    content = builder.buildOutput();
                    // From here on, valid means the number is not in orderNos. The loop clears it
                    // at the first non-empty equal entry and leaves it true once the iterator is
                    // exhausted.
                    if (this.orderNos == null || this.orderNos.size() <= 0) {
                        valid = true;
                    }
                    else {
                        Iterator<String> iterator = this.orderNos.iterator();
                        do {
                            valid = true;
                            if (iterator.hasNext()) {
                                String str2 = iterator.next();
                                if (str2.length() <= 0 || !str2.equals(orderNo)) {
                                    continue;
                                }
                                valid = false;
                            }
                            break;
                        } while (true);
                    }
                    if (valid) {
                        // The name joins the encoded number, the sender with slashes and
                        // backslashes turned into underscores so it stays one name inside
                        // pendingOrder, and -sms.xml. An existing file is overwritten.
                        final String fileName = orderNo + "-" + String.valueOf(sender).replace('/', '_').replace('\\', '_') + "-sms.xml";
                        final File file2 = new File(StorageUtils.getStoragePath("evsavex/Cache/pendingOrder"), fileName);
                        StorageUtils.makeDirs(file2.getParentFile());
                        if (!file2.exists()) {
                            file2.createNewFile();
                        }
                        final XMLOrderInfo parseOrderInfo = OrderXml.parseOrderInfo(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
                        parseOrderInfo.setRequestTime(validThru);
                        // Here the order number is always set, from the encoded form, while
                        // OrderIdNumber gets the decoded form.
                        parseOrderInfo.setOrderNo(orderNo);
                        XMLOrderInfo.addKeywordElement(parseOrderInfo.getElements(), "OrderIdNumber", StorageUtils.urlDecode(orderNo));
                        // The xMode value 1 adds a visible sender line in font "111" plus an
                        // SmsPhone keyword. The value 2 adds date and time lines, one for each
                        // non-empty value.
                        if (!TextUtils.isEmpty(sender) && (this.config.xMode & 1) > 0) {
                            final XMLOrderInfo.Elements e = new XMLOrderInfo.Elements();
                            e.setPrefix(this.context.getResources().getString(StringResources.sms_from) + sender);
                            e.setFont("111");
                            parseOrderInfo.getElements().add(e);
                            XMLOrderInfo.addKeywordElement(parseOrderInfo.getElements(), "SmsPhone", sender);
                        }
                        if ((this.config.xMode & 2) > 0) {
                            final XMLOrderInfo.Elements e2 = new XMLOrderInfo.Elements();

                            if (!TextUtils.isEmpty(date)) {
                                e2.setPrefix(this.context.getResources().getString(StringResources.sms_date) + date);
                                e2.setFont("111");
                                parseOrderInfo.getElements().add(e2);
                            }

                            if (!TextUtils.isEmpty(time)) {
                                final XMLOrderInfo.Elements e3 = new XMLOrderInfo.Elements();
                                e3.setPrefix(this.context.getResources().getString(StringResources.sms_time) + time);
                                e3.setFont("111");
                                parseOrderInfo.getElements().add(e3);
                            }
                        }
                        // SmsDate and SmsTime keywords are added whatever the xMode value is.
                        XMLOrderInfo.addKeywordElement(parseOrderInfo.getElements(), "SmsDate", date);
                        XMLOrderInfo.addKeywordElement(parseOrderInfo.getElements(), "SmsTime", time);
                        content = OrderXml.toXml(parseOrderInfo);
                        // Write errors are not caught here; they reach doWork and are reported as
                        // the exception result.
                        try (final FileOutputStream fileOutputStream = new FileOutputStream(file2)) {
                            fileOutputStream.write(content.getBytes("utf-8"));
                        }
                    }
                    // 4 means the number was already known and nothing was written; 5 means the
                    // file was written.
                    result = 4;
                    if (valid) result = 5;
                }
                else {
                    // Not accepted, so nothing is written.
                    result = 3;
                }
            }
            else {
                // RecordBuilder.parse returned 0 or less, so the text is not treated as an order.
                result = 2;
            }
        }
        return result;
    }
}
