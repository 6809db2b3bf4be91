/*
 * Turns the text of an incoming SMS into a pending order XML file. doWork takes phone, date, time
 * and content from smsInfo, with null values replaced by empty strings, and passes them to
 * saveSmsOrder. saveSmsOrder parses the text with RecordBuilder and chooses an order number. That
 * number comes from the text, a three-digit counter kept in config and id.info, or a timestamp. It
 * derives the request time, rejects numbers already in orderNumbers and writes the file. config,
 * smsInfo, orderNumbers and context must be set before each run, because doWork clears them all
 * afterwards.
 */
package sms.order;

import android.content.Context;
import android.text.TextUtils;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcprint.bean.XMLOrderInfo;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;

import app.task3.BackgroundTask;
import app.config.AppConfig;
import model.AccountInfo;
import app.module.DateFormatter;
import app.prefs.StringResources;
import app.util2.BaseBarcodeWriter;
import app.xml.OrderXml;
import app.util.StringUtils;
import log.LogManager;
import parsing.RecordBuilder;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class SmsOrderTask extends BackgroundTask {

    public AppConfig config;
    public AccountInfo smsInfo;
    public List orderNumbers;
    public Context context;

    @Override
    public final String getTaskName() {
        return "CkSmsOdr";
    }

    @Override
    public final void doWork() {
        boolean failed = false;
        int result = 1;
        // Without smsInfo no result is posted at all; the fields are only cleared.
        if (this.smsInfo != null) {
            boolean saved;
            // The phone number is read from title, the date from author and the time from date.
            String phone = this.smsInfo.title != null ? this.smsInfo.title : "";
            String date = this.smsInfo.author != null ? this.smsInfo.author : "";
            String time = this.smsInfo.date != null ? this.smsInfo.date : "";
            String data = this.smsInfo.content != null ? this.smsInfo.content : "";

            try {
                result = this.saveSmsOrder(phone, date, time, data);
                if (result == 5) {
                    saved = true;
                } else {
                    saved = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogManager.write(e.toString());
                failed = true;
                saved = false;
                result = 1;
            }

            // A written order posts success with code 5 and no payload. An exception posts
            // failure, also with code 5. Any other outcome posts success with code 1 and the
            // numeric result (1 to 4) as the payload.
            if (saved) {
                this.postResult(true, 5, (Object)null);
            } else if (failed) {
                this.postResult(false, 5, "check occur exception.");
            } else {
                this.postResult(true, 1, result);
            }
        }

        this.smsInfo = null;
        this.config = null;
        this.orderNumbers = null;
        this.context = null;
    }

    /**
     * Returns 1 for no data, 2 if the data can't be parsed, 3 if SMS orders are not accepted,
     * 4 if the order is already known and 5 once the order has been written.
     */
    public final int saveSmsOrder(String phone, String date, String time, String data) throws IOException {
        int result;
        // Null or empty text returns 1 before anything is parsed or logged.
        if (data != null && data.length() > 0) {
            LogManager.write("data:" + data);
            RecordBuilder record = new RecordBuilder();
            // A parse result of zero or less means the text is not a readable order and returns 2.
            if (record.parse(data.toCharArray(), BaseApplication.getST_PROTO_FORMAT()) > 0) {
                // A missing config counts as SMS orders not being enabled.
                boolean enabled = this.config != null ? this.config.isCommonSmsSupported() : false;
                String orderNo = record.getLastText();
                String dateTime = AppHelper.trimStart(record.stampText);
                boolean flag = record.parsed;
                if (TextUtils.isEmpty(orderNo)) {
                    // A sequential number is used only when the text had no order number, was not
                    // flagged as parsed, SMS orders are enabled and bit 32 of yCount is set.
                    // Otherwise a timestamp string becomes the order number.
                    if (!flag && enabled && (this.config.yCount & 32) > 0) {
                        // Dropping orderNumbers here means the duplicate check below never rejects
                        // a sequential number.
                        this.orderNumbers = null;
                        Locale locale = Locale.ENGLISH;
                        String idPath = StringUtils.concat(StorageUtils.getStoragePath("evsavex/Cache/orders"), "/id.info");
                        File idFile = new File(idPath);
                        int lastId = this.config.bStep;
                        // A bStep of zero means the counter is not loaded yet. It is read from
                        // id.info, and stays 0 if the file is missing or cannot be read.
                        if (lastId == 0) {
                            if (idFile.exists()) {
                                try {
                                    lastId = AppHelper.parseInt(StorageUtils.readFileString(idFile, 1024), 0);
                                } catch (Exception e) {
                                    LogManager.logException(e, true);
                                }
                            }

                            this.config.bStep = lastId;
                        }

                        // Sequential order numbers wrap around after 999
                        if (++this.config.bStep > 999) {
                            this.config.bStep = 1;
                        }

                        int nextId = this.config.bStep;
                        // The new counter is stored in id.info before it is formatted, so the next
                        // run continues from it.
                        StorageUtils.writeFileBytes(idPath, String.valueOf(nextId).getBytes(), true);
                        orderNo = String.format(locale, "%03d", nextId);
                    } else {
                        orderNo = BaseBarcodeWriter.getTimestampString();
                    }
                }

                String requestTime;
                String timeText;
                String dateText;
                // With no stamp text, everything is based on the current time, and requestTime
                // starts with a space before the date and the HH:mm time.
                if (TextUtils.isEmpty(dateTime)) {
                    long now = System.currentTimeMillis();
                    requestTime = " " + DateFormatter.format(BaseBarcodeWriter.getDatePattern(0), now) + " " + DateFormatter.format("HH:mm", now);
                    timeText = BaseBarcodeWriter.formatTime(this.config.audioCount, now);
                    dateText = BaseBarcodeWriter.formatDate(this.config.getBitFlags(), now);
                } else {
                    long millis = BaseBarcodeWriter.parseDateTimeMillis(this.config.dialogStyle, dateTime);
                    requestTime = BaseBarcodeWriter.formatDateTime(millis);
                    // When hasWord is false for the stamp, the time and date text both come from
                    // the parsed milliseconds.
                    if (!AppHelper.hasWord(dateTime)) {
                        timeText = BaseBarcodeWriter.formatTime(this.config.audioCount, millis);
                        dateText = BaseBarcodeWriter.formatDate(this.config.getBitFlags(), millis);
                    } else {
                        String[] parts = dateTime.split(" ");
                        // If hasWord holds for the first word, a date-like last word is dropped
                        // when there are more than two words, or only the first word is kept
                        // otherwise. That result becomes timeText, and requestTime becomes the
                        // first word plus the formatted date.
                        if (AppHelper.hasWord(parts[0])) {
                            if (parts.length > 2) {
                                String[] lastPart = new String[]{parts[parts.length - 1]};
                                if (!TextUtils.isEmpty(BaseBarcodeWriter.findDatePart(lastPart))) {
                                    dateTime = dateTime.substring(0, dateTime.lastIndexOf(32));
                                }
                            } else {
                                dateTime = parts[0];
                            }

                            String combined = parts[0] + " " + BaseBarcodeWriter.formatDate(0, millis);
                            timeText = dateTime;
                            dateTime = combined;
                        } else if (parts.length > 1) {
                            timeText = parts[1];
                            dateTime = parts[1] + " " + BaseBarcodeWriter.formatDate(0, millis);
                        } else {
                            // A single word for which hasWord is false leaves timeText null, while
                            // requestTime keeps the raw stamp.
                            timeText = null;
                        }

                        dateText = BaseBarcodeWriter.formatDate(this.config.getBitFlags(), millis);
                        requestTime = dateTime;
                    }
                }

                // The limit applies before URL encoding, so the encoded id can still exceed 50
                // characters.
                if (orderNo.length() > 50) {
                    orderNo = AppHelper.substring(0, 50, orderNo);
                }

                String orderId = StorageUtils.urlEncode(orderNo, false);
                // Text not flagged as parsed is rejected with 3 when SMS orders are disabled.
                if (!flag && !enabled) {
                    result = 3;
                } else {
                    // A non-empty header title replaces each "-" in the date text; with the title
                    // "/", "a-b" becomes "a/b".
                    record.setRequestStamps(timeText, dateText != null && !TextUtils.isEmpty(dateText) && !TextUtils.isEmpty(this.config.getHeaderTitle())
                            ? dateText.replace("-", this.config.getHeaderTitle()) : dateText);
                    if (!flag) {
                        // The raw SMS text is kept under SmsContent only for text that was not
                        // flagged as parsed.
                        record.store.put("SmsContent", data);
                    }

                    String xml = record.buildOutput();
                    // An order number that is already known is not written again
                    boolean isNew = true;
                    // Matching uses the URL-encoded id, and empty entries in the list are ignored.
                    if (this.orderNumbers != null && this.orderNumbers.size() > 0) {
                        Iterator iterator = this.orderNumbers.iterator();
                        while (iterator.hasNext()) {
                            String existing = (String)iterator.next();
                            if (existing.length() > 0 && existing.equals(orderId)) {
                                isNew = false;
                                break;
                            }
                        }
                    }

                    if (isNew) {
                        // An empty phone gives a name like "orderId--sms.xml", and path separators
                        // in it become '_'. An existing file of the same name is overwritten.
                        String fileName = orderId + "-" + phone.replace('/', '_').replace('\\', '_') + "-sms.xml";
                        File orderFile = new File(StorageUtils.getStoragePath("evsavex/Cache/pendingOrder"), fileName);
                        File parent = orderFile.getParentFile();
                        // The folder is created first so the file can be created in it.
                        StorageUtils.makeDirs(parent);
                        if (!orderFile.exists()) {
                            orderFile.createNewFile();
                        }

                        // The XML built by the record is parsed back into XMLOrderInfo so that
                        // fields and elements can be added. UTF-8 is used for both reading and
                        // writing.
                        XMLOrderInfo info = OrderXml.parseOrderInfo(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
                        info.setRequestTime(requestTime);
                        info.setOrderNo(orderId);
                        // The order number field holds the encoded id, while the OrderIdNumber
                        // keyword holds the decoded id.
                        XMLOrderInfo.addKeywordElement(info.getElements(), "OrderIdNumber", StorageUtils.urlDecode(orderId));
                        XMLOrderInfo.Elements element;
                        // Bit 1 of xMode adds a visible "from" line and the SmsPhone keyword, but
                        // only when the phone is non-empty.
                        if (!TextUtils.isEmpty(phone) && (this.config.xMode & 1) > 0) {
                            element = new XMLOrderInfo.Elements();
                            element.setPrefix(this.context.getResources().getString(StringResources.sms_from) + phone);
                            element.setFont("111");
                            info.getElements().add(element);
                            XMLOrderInfo.addKeywordElement(info.getElements(), "SmsPhone", phone);
                        }

                        // Bit 2 of xMode adds visible date and time lines, each only when its
                        // value is non-empty.
                        if ((this.config.xMode & 2) > 0) {
                            element = new XMLOrderInfo.Elements();
                            if (!TextUtils.isEmpty(date)) {
                                element.setPrefix(this.context.getResources().getString(StringResources.sms_date) + date);
                                element.setFont("111");
                                info.getElements().add(element);
                            }

                            if (!TextUtils.isEmpty(time)) {
                                element = new XMLOrderInfo.Elements();
                                element.setPrefix(this.context.getResources().getString(StringResources.sms_time) + time);
                                element.setFont("111");
                                info.getElements().add(element);
                            }
                        }

                        // These keywords are always added, even when the date or time is empty.
                        XMLOrderInfo.addKeywordElement(info.getElements(), "SmsDate", date);
                        XMLOrderInfo.addKeywordElement(info.getElements(), "SmsTime", time);
                        String output = OrderXml.toXml(info);
                        // The stream is closed even if the write fails, and the exception then
                        // reaches doWork, which posts a failure.
                        FileOutputStream stream = new FileOutputStream(orderFile);
                        try {
                            stream.write(output.getBytes(StandardCharsets.UTF_8));
                        } finally {
                            stream.close();
                        }
                    }

                    // 5 means a file was written, and 4 means the order number was already in the
                    // known list.
                    if (isNew) {
                        result = 5;
                    } else {
                        result = 4;
                    }
                }
            } else {
                result = 2;
            }
        } else {
            result = 1;
        }

        return result;
    }

}
