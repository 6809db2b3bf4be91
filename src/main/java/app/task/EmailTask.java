/*
 * Runs one of six background jobs chosen by taskType when doWork is called, and reports each
 * outcome through postResult with a code that tells the receiver what the payload is. The public
 * fields firstArg, items and secondArg carry each job's inputs and scratch state; their types
 * change with taskType, so a caller must fill them with the types each branch casts to before
 * doWork runs. The jobs are: building print lines from report beans, loading the pendingOrder
 * cache files, sending one mail, applying a remote settings payload, turning fetched emails into
 * pending order files (sendEmails with saveEmailFile), and walking back day by day to find an
 * order file. Most loops poll cancelled between steps, and branches 1 to 4 clear all three fields
 * before returning.
 */
package app.task;

import android.text.TextUtils;

import com.evsavex.base.BaseApplication;
import com.evsavex.gchtml.bean.CacheEmailInfo;
import com.evsavex.gcprint.bean.PrintInfo;
import com.evsavex.gcprint.bean.XMLOrderInfo;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;
import com.google.android.gms.internal.measurement.DeviceInfo;
import com.ixrozo.administrator.ordermealapp.body.EmailInfo;
import com.ixrozo.administrator.ordermealapp.body.ReportBean;

import app.task3.BackgroundTask;
import app.gms.util.StatusException;
import app.mail3.MailSender;
import app.config.AppConfig;
import app.util2.BaseBarcodeWriter;
import app.model4.FileRecord;
import app.prefs.DrawableIds;
import app.notice.DataItem;
import app.model3.ConfigEntry;
import app.printing2.PrintTextUtils;
import app.xml.OrderXml;
import app.json.JsonFileReader;
import log.LogManager;
import parsing.RecordBuilder;
import parsing.CharSegment;
import app.module.DateFormatter;
import app.template.TemplateStore;
import app.cache3.ViewHelper;
import remote.RemoteSettingParser;
import element.ElementEntry;
import barcode.BarcodeFormats;
import app.ui.TaskHandler;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public final class EmailTask extends BackgroundTask {
    // 后台任务，通过 taskType 区分任务类型：
    //
    // 0：生成打印报表信息
    // 1：查找待处理订单（SearchNOdr）
    // 2：发送电子邮件（EmailCb）
    // 3：处理远程设置（RemoteSetting）
    // 4：检查邮件订单并保存到 pendingOrder 文件夹（CkElOdr）
    // 其它：按日期向前查找订单文件（FindOdr）
    // 通过覆盖 doWork() 方法执行具体的任务，并用 postResult() 通知结果。
    public final int taskType;
    /**
     * Holds the print date (type 0), the list of loaded FileRecords (type 1), the mail subject
     * (type 2), the AppConfig (type 3), the order numbers already saved, as a List of String, that
     * saveEmailFile checks (type 4), or the order key to match (other types).
     */
    public Object firstArg;
    /**
     * Holds the ReportBean list (type 0), the paths of files that failed to load (type 1), the
     * MailSender (type 2), the raw settings payload bytes (type 3), the EmailInfo list (type 4),
     * or an int array {year, month, day} with a 1-based month (other types).
     */
    public Object items;
    /**
     * Holds the print type text (type 0), the DataItem array (type 1), the mail body (type 2), the
     * RemoteSettingParser (type 3), the AppConfig (type 4), or the int array {year, month, day} of
     * the stop date for the backward search.
     */
    public Object secondArg;

    /**
     * Leaves all three payload fields null, so the caller must assign them for types 1, 3, 4 and
     * the date search before doWork; type 2 with no sender posts nothing.
     */
    public EmailTask(int taskType) {
        this.taskType = taskType;
    }

    /**
     * Constructor for print task
     */
    public EmailTask(List items, String printDate, String printType) {
        // 用于准备打印任务所需的打印信息
        this.taskType = 0;
        this.firstArg = printDate;
        this.secondArg = printType;
        this.items = items;
    }

    /**
     * Each name matches a doWork branch; any type above 4 or below 0 falls to "FindOdr", the same
     * default branch doWork uses for the date search.
     */
    @Override
    public final String getTaskName() {
        // 动态提供不同任务类型的名称标识 使用 switch 语句根据 taskType 字段的值返回不同的字符串
        switch (this.taskType) {
            case 0:
                return null;
            case 1:
                return "SearchNOdr";
            case 2:
                return "EmailCb";
            case 3:
                return "RemoteSetting";
            case 4:
                return "CkElOdr";
            default:
                return "FindOdr";
        }
    }

    /**
     * Constructor for email task
     */
    public EmailTask(MailSender mailSender, String externalItem, String emailContent) {
        // 用于发送邮件的任务，任务类型为 2
        // 将传入的 MailSender 对象和两段邮件参数分别存储在对象的不同字段中
        this.taskType = 2;
        // The sender goes into items and doWork later reads firstArg as the subject and secondArg
        // as the body; a send is attempted only when at least one of the two is non-null.
        items = mailSender;
        firstArg = externalItem;
        secondArg = emailContent;
    }

    /**
     * Every branch reads its inputs from the three shared fields, casting them to the types listed
     * on the fields, so a wrong type for the given taskType fails with a ClassCastException inside
     * this method.
     */
    @Override
    public final void doWork() {
        // 根据任务类型执行具体工作
        switch (this.taskType) {
            case 0: {
                // 生成打印报表信息
                ArrayList list = new ArrayList();
                // The header joins the two texts with a dash; for example "Monday" and "Sales"
                // give "Monday-Sales", printed at align 1 and word size 2.
                PrintInfo header = new PrintInfo();
                header.setInfo((String) this.firstArg + "-" + (String) this.secondArg);
                header.setAlign(1);
                header.setWordSize(2);
                list.add(header);
                // A bean of view type 1 adds up to three lines at word size 2 (name at align 1,
                // tips at align 2, value at align 3); view type 2 does the same at word size 1,
                // and any other view type adds nothing. Empty texts are skipped, so a bean can add
                // zero to three lines.
                for (ReportBean bean : (List<ReportBean>) this.items) {
                    // Cancelling only ends the loop; the lines built so far are still posted
                    // below.
                    if (this.cancelled) {
                        break;
                    }
                    if (bean.getViewType() == 1) {
                        if (!TextUtils.isEmpty(bean.getName())) {
                            PrintInfo printInfo = new PrintInfo();
                            printInfo.setInfo(bean.getName());
                            printInfo.setAlign(1);
                            printInfo.setWordSize(2);
                            list.add(printInfo);
                        }
                        if (!TextUtils.isEmpty(bean.getTips())) {
                            PrintInfo printInfo = new PrintInfo();
                            printInfo.setInfo(bean.getTips());
                            printInfo.setAlign(2);
                            printInfo.setWordSize(2);
                            list.add(printInfo);
                        }
                        if (!TextUtils.isEmpty(bean.getValue())) {
                            PrintInfo printInfo = new PrintInfo();
                            printInfo.setInfo(bean.getValue());
                            printInfo.setAlign(3);
                            printInfo.setWordSize(2);
                            list.add(printInfo);
                        }
                        continue;
                    }
                    if (bean.getViewType() == 2) {
                        if (!TextUtils.isEmpty(bean.getName())) {
                            PrintInfo printInfo = new PrintInfo();
                            printInfo.setInfo(bean.getName());
                            printInfo.setAlign(1);
                            printInfo.setWordSize(1);
                            list.add(printInfo);
                        }
                        if (!TextUtils.isEmpty(bean.getTips())) {
                            PrintInfo printInfo = new PrintInfo();
                            printInfo.setInfo(bean.getTips());
                            printInfo.setAlign(2);
                            printInfo.setWordSize(1);
                            list.add(printInfo);
                        }
                        if (!TextUtils.isEmpty(bean.getValue())) {
                            PrintInfo printInfo = new PrintInfo();
                            printInfo.setInfo(bean.getValue());
                            printInfo.setAlign(3);
                            printInfo.setWordSize(1);
                            list.add(printInfo);
                        }
                    }
                }
                // Code 0 carries the finished list; unlike the other branches this one leaves the
                // fields set.
                postResult(true, 0, list);
                break;
            }
            case 1: {
                // 查找待处理订单
                File pendingDir = new File(StorageUtils.getStoragePath("evsavex/Cache/pendingOrder"));
                boolean z = pendingDir.exists();
                boolean createdItem;
                // Counts the records stored in the DataItem array and serves as the next free slot
                // index.
                int limit = 0;

                if (z) {
                    // 如果缓存目录存在 初始化项目列表
                    this.items = new ArrayList();

                    File[] files = pendingDir.listFiles();// 获取文件数组
                    if (files != null && files.length > 0) {
                        this.firstArg = new ArrayList();
                        // Caps the batch at 1000; with 1500 files the array gets 1000 slots and
                        // the loop stops once all are filled, while with 3 files it gets exactly 3
                        // slots.
                        DataItem[] dataItems = new DataItem[files.length <= 1000 ? files.length : 1000];// 最多读取1000个文件
                        this.secondArg = dataItems;
                        int batchSize = dataItems.length;
                        for (File file : files) {
                            if (!this.cancelled) {
                                String fileName = file.getName();//获取文件名字
                                // The base name loses its extension and is split on '-': the first
                                // part is the order number and the last part picks the reader. For
                                // "123-abc-html.xml" the order number is "123" and the form is
                                // "html", matching the names saveEmailFile writes.
                                String baseName = AppHelper.substring(0, fileName.lastIndexOf("."), fileName);//获取文件名不带拓展名
                                String[] parts = baseName.split("-");

                                String htmlForm = null;
                                if (parts.length > 0) {
                                    baseName = parts[0];// 订单编号
                                    htmlForm = parts[parts.length - 1];//格式形式
                                }

                                DataItem info = new DataItem();
                                FileRecord stuInfo = new FileRecord();
                                stuInfo.id = DrawableIds.pending;
                                stuInfo.filePath = file.getPath();
                                info.filePath = file.getPath();

                                try {

                                    int n;
                                    // Any last part other than "html" (including "text") is read
                                    // as order XML; "html" files are read as the JSON email cache.
                                    if (TextUtils.isEmpty(htmlForm) || !"html".equals(htmlForm)) {

                                        FileInputStream fis = new FileInputStream(file);
                                        XMLOrderInfo orderInfo = OrderXml.parseOrderInfo(fis);
                                        fis.close();


                                        // Fills the list record (time text, label, name from
                                        // decodeOrderKey, order name and info) and the DataItem
                                        // with the callback and index data the caller needs for
                                        // this order.
                                        stuInfo.formatTimeText(orderInfo.getRequestTime());
                                        stuInfo.album = orderInfo.getOrderLabel();
                                        stuInfo.sortKey = baseName;
                                        stuInfo.name = StorageUtils.decodeOrderKey(baseName, fileName);
                                        stuInfo.artist = orderInfo.getOrderName();
                                        stuInfo.genre = orderInfo.getOrderInfo();

                                        info.requestTime = orderInfo.getRequestTime();
                                        info.orderHide = orderInfo.getOrderHide();
                                        info.orderNumber = baseName;
                                        info.requestIndex = orderInfo.getRequestIndex();
                                        info.logoIndex = orderInfo.getLogoIndex();
                                        info.msgId = orderInfo.getMsgId();
                                        info.callbackType = orderInfo.getCallbackType();
                                        info.callbackUrl = orderInfo.getCallbackUrl();

                                        // Turns the order elements into name/value entries, adds a
                                        // product total entry and a "[OrderStatus]" entry set to
                                        // "Pending".
                                        ArrayList<ConfigEntry> orderItems = PrintTextUtils.toPrintItems(null, orderInfo.getElements());
                                        PrintTextUtils.addProductTotal(orderItems);
                                        orderItems.add(new ConfigEntry("[OrderStatus]", "Pending", false));

                                        // Splits the entries into two parallel arrays, so tags[n]
                                        // and aliases[n] always come from the same entry.
                                        String[] names = new String[orderItems.size()];
                                        String[] cells = new String[orderItems.size()];
                                        for (n = 0; n < orderItems.size(); n++) {
                                            names[n] = orderItems.get(n).name;
                                            cells[n] = orderItems.get(n).value;
                                        }
                                        stuInfo.tags = names;
                                        stuInfo.aliases = cells;
                                    } else {
                                        // Cached html emails only supply a time and the order
                                        // number; the name is the URL-decoded base name rather
                                        // than decodeOrderKey.
                                        CacheEmailInfo cacheEmailInfo = JsonFileReader.readEmailCache(file.getPath());
                                        stuInfo.formatTimeText(cacheEmailInfo.getDateTime());
                                        stuInfo.sortKey = baseName;
                                        stuInfo.name = StorageUtils.urlDecode(baseName);
                                        info.requestTime = cacheEmailInfo.getDateTime();
                                        info.orderNumber = baseName;
                                    }

                                    ((ArrayList) this.firstArg).add(stuInfo);
                                    // The count moves forward even if the store throws, and a
                                    // failed store records the path as failed and skips to the
                                    // next file.
                                    DataItem[] dataItems2 = (DataItem[]) this.secondArg;
                                    n = limit + 1;
                                    try {
                                        dataItems2[limit] = info;
                                        limit = n;
                                    } catch (Exception e) {
                                        limit = n;
                                        ((ArrayList) this.items).add(file.getPath());
                                        LogManager.logException(e, false);
                                        continue;
                                    }
                                } catch (Exception e) {
                                    ((ArrayList) this.items).add(file.getPath());
                                    // Any read or parse failure leaves the file out of both result
                                    // collections and keeps its path in items for the cleanup
                                    // step.
                                    LogManager.logException(e, false);
                                    continue;
                                }
                                // Stops once every slot of the array is used.
                                if (limit >= batchSize) {
                                    break;
                                }

                            } else {
                                break;
                            }
                        }
                        // Success means at least one record was stored; files that failed do not
                        // count.
                        createdItem = limit > 0;
                    } else {
                        createdItem = false;
                    }
                } else {
                    createdItem = false;
                }

                // Posts the records as code 0, then the DataItem array as code 1. The array keeps
                // its full length, so slots past the last stored item stay null; for 3 files with
                // 1 failure, slot 2 is null.
                if (createdItem) {
                    if (this.firstArg != null && ((ArrayList) this.firstArg).size() > 0) {
                        postResult(true, 0, (ArrayList) this.firstArg);
                        postResult(true, 1, (DataItem[]) this.secondArg);
                    } else {
                        postResult(true, 0, null);
                    }
                } else {
                    // 稍等后删除读取失败的空文件
                    if (this.items != null && ((ArrayList) this.items).size() > 0 && !this.cancelled) {
                        // Runs only when nothing was loaded and some files failed: after two
                        // seconds, failed files that still exist with length 0 are deleted and
                        // logged, while failed files with content are kept.
                        boolean interrupted = false;
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            // An interrupted wait skips the deletion entirely but still posts the
                            // empty result.
                            interrupted = true;
                        }

                        if (!interrupted) {
                            Iterator it = ((ArrayList) this.items).iterator();
                            while (it.hasNext()) {
                                if (!this.cancelled) {
                                    String path = (String) it.next();
                                    File file = new File(path);
                                    if (file.exists() && file.length() < 1) {
                                        file.delete();
                                        String ErrorStr = "search file:" + path + " = 0";
                                        LogManager.write(ErrorStr);
                                    }
                                } else {
                                    break;
                                }
                            }
                        }
                    }
                    // Code 0 with null tells the receiver that no pending order was loaded.
                    postResult(true, 0, null);
                }
                // 释放临时缓存
                this.items = null;
                // The shared fields are cleared only after both posts, because the posted list and
                // array are those same objects.
                this.firstArg = null;
                this.secondArg = null;
                break;
            }
            case 2: {
                // 处理电子邮件发送任务
                MailSender mailSender = (MailSender) this.items;
                if (mailSender != null) {
                    String mailSubject = (String) this.firstArg;
                    String mailContent = (String) this.secondArg;

                    // When subject and content are both null, no send is tried and no result is
                    // posted.
                    if (mailSubject != null || mailContent != null) {
                        try {
                            // 发送邮件
                            if (mailSender.sendMail(mailSubject, mailContent)) {
                                postResult(true, 0, null);
                            } else {
                                postResult(false, 0, DeviceInfo.getErrorText(new StatusException("ConfigFailureException", new Throwable("Email config is null or content format is error"))));
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();

                            // The exception text replaces the content and becomes the reported
                            // error message.
                            mailContent = e2.toString();
                            LogManager.logException(e2, true);
                            // For outbound spam errors only the ';' parts containing "Failed " are
                            // kept, one per line; "x; Failed a; y; Failed b" becomes " Failed a\n
                            // Failed b\n", and an empty string is posted when no part matches.
                            if (mailContent.contains("OutboundSpamException")) {
                                StringBuilder sb = new StringBuilder();
                                for (String part : mailContent.split(";")) {
                                    if (part.contains("Failed ")) {
                                        sb.append(part).append("\n");
                                    }
                                }
                                mailContent = sb.toString();
                                sb.delete(0, sb.length());
                            }
                            postResult(false, 0, mailContent);
                        }
                    }
                }

                // After any outcome, a transport that is still connected is closed and set to
                // null; errors while closing are only printed.
                try {
                    MailSender mailSender2 = (MailSender) this.items;
                    if (mailSender2 != null && mailSender2.transport != null && mailSender2.transport.isConnected()) {
                        mailSender2.transport.close();
                        mailSender2.transport = null;
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

                this.firstArg = null;
                this.secondArg = null;
                this.items = null;
                break;
            }
            case 3: {
                int len1;
                // remote setting components
                byte[] textContent = (byte[]) this.items;
                // 检查文本内容是否过于庞大以供处理
                boolean hasFullData;
                String textContent2;
                // Payloads up to 1024 bytes are converted whole; larger ones convert only their
                // first 128 bytes to read the return code, and branches that need the body convert
                // the full payload later. A 3000-byte payload is read through a 128-byte head with
                // hasFullData false.
                if (textContent == null || textContent.length <= 1024) {
                    //	如果整个数组长度不超过1024个字节   全部转化为字符串
                    textContent2 = AppHelper.bytesToString(textContent);
                    hasFullData = true;
                } else {
                    byte[] requestTextArray = new byte[128]; // 只取前128个字节用于识别
                    System.arraycopy(textContent, 0, requestTextArray, 0, 128);
                    textContent2 = AppHelper.bytesToString(requestTextArray);
                    hasFullData = false;
                }
                // 将阿拉伯-印度数字替换为 0-9
                String headText = convertArabicDigits(textContent2);
                // An empty head text posts nothing and only clears the fields.
                if (headText != null && headText.length() > 0) {
                    char[] retCode = new char[8];
                    AppHelper.clear(retCode, 8);
                    // The number AppHelper.readReturnCode reads from the head picks the branch: 4
                    // posts success at once, 0 or 5 apply "P" settings, 6 builds a template file,
                    // 7 hands the text to the parser, and anything else posts code 10.
                    len1 = AppHelper.readReturnCode(headText.toCharArray(), 6, retCode);
                    if (len1 == 4) {
                        postResult(true, len1, null);
                    } else if (len1 == 0 || len1 == 5) {
                        // 按 "P<序号>=<值>\r\n" 逐项应用设置
                        String fullText = hasFullData ? headText : convertArabicDigits(AppHelper.bytesToString((byte[]) this.items));
                        // The text goes to UTF-8 bytes and back to chars through AppHelper, so the
                        // scan below indexes the converted chars rather than the String.
                        byte[] bytes = fullText.getBytes(StandardCharsets.UTF_8);
                        int length = bytes.length;
                        boolean applied = false;
                        char[] chars = AppHelper.bytesToChars(bytes, 0, length);
                        AppConfig config = (AppConfig) this.firstArg;
                        // One segment and the one-slot int arrays are reused for every setting,
                        // with values reset at the start of each pass.
                        CharSegment segment = new CharSegment(0);
                        int[] valueLength = new int[2];
                        int[] settingIndex = new int[2];
                        int[] valueStart = new int[2];
                        segment.length = 0;
                        valueLength[0] = 0;
                        settingIndex[0] = 0;
                        valueStart[0] = 0;
                        if (chars != null) {
                            int total = chars.length;
                            int offset = 0;
                            applied = false;
                            // Each pass finds the next '=', looks up to four chars back for 'P',
                            // reads the setting number after the P, and takes the value up to the
                            // next "\r\n". For "P12=abc\r\n" at offset 0, '=' is at 3, 'P' at 0,
                            // the value "abc" has length 3, and offset moves to 8.
                            while (offset < total) {
                                int remain = total - offset;
                                valueLength[0] = 0;
                                settingIndex[0] = 0;
                                valueStart[0] = 0;
                                int pos = 0;
                                char[] value;
                                search:
                                while (true) {
                                    if (pos < remain) {
                                        int at = pos + offset;
                                        if (chars[at] != '=') {
                                            pos++;
                                            continue;
                                        }
                                        // 在 '=' 前面最多 4 个字符内查找 'P'
                                        int back = 1;
                                        int keyStart;
                                        while (true) {
                                            // back > pos stops the look-back from going before the
                                            // start of the current window at offset.
                                            if (back >= 5 || back > pos) {
                                                keyStart = -1;
                                                break;
                                            }
                                            if (chars[at - back] == 'P') {
                                                keyStart = pos - back;
                                                settingIndex[0] = AppHelper.asciiToInt(chars, keyStart + offset + 1, remain - keyStart - 1);
                                                break;
                                            }
                                            back++;
                                        }
                                        pos++;
                                        // With no 'P' near the '=', the search resumes two chars
                                        // past the '='.
                                        if (keyStart < 0) {
                                            pos++;
                                            continue;
                                        }
                                        valueStart[0] = pos;
                                        // The scan stops one char before the end so index + 1 is
                                        // always in bounds for the '\n' check.
                                        for (int end = pos; end < remain - 1; end++) {
                                            int index = end + offset;
                                            if (chars[index] == '\r' && chars[index + 1] == '\n') {
                                                int count = end - pos;
                                                valueLength[0] = count;
                                                // An empty value ("P3=\r\n") or a value with no
                                                // "\r\n" after it leaves value null, so that setting
                                                // is skipped.
                                                if (count < 1) {
                                                    break;
                                                }
                                                value = new char[count];
                                                AppHelper.memCpy(value, 0, chars, pos + offset, count);
                                                break search;
                                            }
                                        }
                                    }
                                    value = null;
                                    break;
                                }
                                segment.chars = value;
                                int len = valueLength[0];
                                segment.length = len;
                                // Advances past the value, the '=' and the key prefix; a pass that
                                // finds no '=' moves offset by one char.
                                offset += len + 1 + valueStart[0];
                                if (value != null) {
                                    int index = settingIndex[0];
                                    // P numbers are 1-based and passed on zero-based, so P12
                                    // becomes index 11; P0 or a number that reads as zero or less
                                    // is ignored.
                                    if (index > 0) {
                                        index--;
                                        // One accepted setting is enough to report success.
                                        if (TaskHandler.formatValue(config, segment, index, 1, null) != null) {
                                            applied = true;
                                        }
                                    }
                                }
                            }
                        }
                        // Posts the return code (0 or 5) when any setting was applied, otherwise
                        // code 10.
                        if (applied) {
                            postResult(true, len1, null);
                        } else {
                            postResult(true, 10, null);
                        }
                    } else if (len1 == 6) {
                        // 解析 T/X/K 行并生成模板 XML
                        String text = hasFullData ? headText : convertArabicDigits(AppHelper.bytesToString((byte[]) this.items));
                        RemoteSettingParser parser = (RemoteSettingParser) this.secondArg;
                        int[] valueLength = new int[2];
                        char[] key = new char[8];
                        // Lines may end in CRLF, LF or CR; empty lines are skipped.
                        String[] lines = text.split("\r\n|\n|\r");
                        boolean valid = false;
                        ElementEntry entry = null;
                        String elements = "";
                        parse:
                        {
                            // The key is the line's first char plus the chars up to '=', at most 8
                            // kept, and the value is everything after the first '='. The first
                            // char is always taken as the key start, even when it is '='.
                            for (String line : lines) {
                                if (line.length() <= 0) {
                                    continue;
                                }
                                valueLength[0] = 0;
                                AppHelper.clear(key, 8);
                                char[] chars = line.toCharArray();
                                int lineLength = line.length();
                                key[0] = '\0';
                                valueLength[0] = 0;
                                char[] value = null;
                                if (lineLength > 0) {
                                    // '=' 前面是键（最多 8 个字符），后面是值
                                    key[0] = chars[0];
                                    int keyLength = 1;
                                    int pos = 1;
                                    for (; pos < lineLength; pos++) {
                                        char c = chars[pos];
                                        if (c == '=') {
                                            pos++;
                                            break;
                                        }
                                        if (keyLength < 8) {
                                            key[keyLength] = c;
                                            keyLength++;
                                        }
                                    }
                                    if (keyLength < 8) {
                                        key[keyLength] = '\0';
                                    }
                                    // A line with no '=' or nothing after it gets no value.
                                    if (pos < lineLength) {
                                        int remain = lineLength - pos;
                                        valueLength[0] = remain;
                                        if (remain >= 1) {
                                            value = new char[remain];
                                            AppHelper.memCpy(value, 0, chars, pos, remain);
                                        }
                                    }
                                }
                                // The first line lacking a value or key ends the scan; later lines
                                // are ignored and the state reached so far is kept.
                                if (value == null || key[0] == '\0') {
                                    break;
                                }
                                // A T line sets the parser base and marks the payload valid; X and
                                // K lines only count after that.
                                char type = key[0];
                                // K1, K2 and K3 fill value1, value2 and value3 of the current
                                // element; other K numbers and K lines before any X are ignored.
                                if (type == 'K' && valid) {
                                    int keyIndex = AppHelper.asciiToInt(key, 1, 7);
                                    if (entry != null) {
                                        String keyValue = String.valueOf(value);
                                        if (keyIndex == 1) {
                                            entry.value1 = keyValue;
                                        } else if (keyIndex == 2) {
                                            entry.value2 = keyValue;
                                        } else if (keyIndex == 3) {
                                            entry.value3 = keyValue;
                                        }
                                    }
                                } else if (type == 'X' && valid) {
                                    if (entry != null) {
                                        elements = BarcodeFormats.builderOf(elements).append(entry.toXml()).toString();
                                    }
                                    entry = new ElementEntry();
                                    entry.index = -1;
                                    entry.index = AppHelper.asciiToInt(value, 0, valueLength[0]);
                                } else if (type == 'T') {
                                    int base = AppHelper.asciiToInt(value, 0, valueLength[0]);
                                    // Rejects a base whose low four bits exceed 8 and abandons the
                                    // whole parse, so no file is written: T=24 (low bits 8) is
                                    // accepted, T=25 (low bits 9) is not.
                                    if ((base & 0xf) > 8) {
                                        valid = false;
                                        break parse;
                                    }
                                    parser.base = base;
                                    valid = true;
                                }
                            }
                            // The last element is appended and the file written only when a T line
                            // was valid and at least one X line followed.
                            if (valid && entry != null) {
                                Object[] args = new Object[2];
                                String body = BarcodeFormats.builderOf(elements).append(entry.toXml()).toString();
                                args[0] = parser.base;
                                args[1] = body;
                                // The document is written as a EVSAVEX root holding one Elements
                                // node, with the base as its attribute and the element XML inside.
                                TemplateStore.writeTemplateFile(null, 0, "",
                                        ("<?xml version=\"1.0\" encoding=\"utf-8\" ?>\r\n<EVSAVEX>\r\n"
                                                + String.format("<Elements base=\"%d\" >\r\n%s</Elements>", args)
                                                + "\r\n</GOODCOM>\r\n").toCharArray());
                            }
                        }
                        // A valid T line alone still reports code 6 with the parser's result, even
                        // when no file was written.
                        if (valid) {
                            postResult(true, len1, ((RemoteSettingParser) this.secondArg).result);
                        } else {
                            postResult(true, 10, null);
                        }
                    } else if (len1 == 7) {
                        // Strips a "RET=7\r\n" prefix when that text appears in the head, and asks
                        // TemplateStore.isMarkupHeader about the rest; only a markup head of a
                        // truncated payload triggers converting the whole payload, otherwise the
                        // head text is used.
                        String text = TemplateStore.isMarkupHeader(headText.indexOf("RET=7\r\n") >= 0 ? headText.substring(7) : headText) && !hasFullData
                                ? convertArabicDigits(AppHelper.bytesToString((byte[]) this.items)) : headText;
                        // The parser gets the config, the chosen text and the raw bytes; code 7
                        // with its result on success, code 10 otherwise.
                        if (((RemoteSettingParser) this.secondArg).apply((AppConfig) this.firstArg, text, (byte[]) this.items)) {
                            postResult(true, len1, ((RemoteSettingParser) this.secondArg).result);
                        } else {
                            postResult(true, 10, null);
                        }
                    } else {
                        postResult(true, 10, null);
                    }
                }
                this.firstArg = null;
                this.secondArg = null;
                this.items = null;
                break;
            }
            case 4:
                // Uses the same three fields: the EmailInfo list in items, the AppConfig in
                // secondArg and the saved order numbers in firstArg.
                sendEmails();
                break;
            default: {
                // 从给定日期向前逐日查找订单文件
                int[] numArray = (int[]) this.items;
                int year = numArray[0];
                int month = numArray[1];
                int day = numArray[2];
                String xmlFilePath;
                boolean hasFoundFile = false;
                while (true) {
                    if (this.cancelled) {
                        break;
                    }
                    Calendar cal = Calendar.getInstance();
                    // Calendar months are zero-based, so the month is lowered by one; a month of 0
                    // is passed as is.
                    cal.set(year, month > 0 ? month - 1 : month, day);
                    // Field 8 is Calendar.DAY_OF_WEEK_IN_MONTH, which is 1 for days 1 to 7, 2 for
                    // days 8 to 14 and so on; day 15 gives 3. It is one input to the order folder
                    // path.
                    int week = cal.get(8);
                    xmlFilePath = DateFormatter.getOrderDirPath(year, month, week, day);
                    ArrayList xmlFiles = this.listFilesRecursive(xmlFilePath);
                    // Code 3 reports the day being searched as "year/month/day" before its files
                    // are scanned.
                    postResult(true, 3, year + "/" + month + "/" + day);

                    Iterator xmlFileIterator = xmlFiles.iterator();
                    while (true) {
                        if (!xmlFileIterator.hasNext()) {
                            break;
                        }
                        File file = (File) xmlFileIterator.next();
                        String fileName = file.getName();
                        String[] parts = AppHelper.substring(0, fileName.lastIndexOf("."), fileName).split("-");
                        // A file matches when the second '-' part of its base name, passed through
                        // StorageUtils.decodeOrderKey, equals firstArg. The first match is posted as code 4 and the
                        // search returns at once.
                        if (parts.length > 1 && StorageUtils.decodeOrderKey(parts[1], fileName).equals((String) this.firstArg)) {
                            hasFoundFile = true;
                            xmlFilePath = file.getPath();
                            break;
                        }
                    }
                    if (hasFoundFile) {
                        // Code 4 with the file path ends the search at once; the payload fields
                        // are left set on this path.
                        postResult(true, 4, xmlFilePath);
                        return;
                    }
                    // 降低日期
                    if (day > 1) {
                        // 日期减一天
                        day--;
                    } else if (month > 1) {
                        // 月份减一，日期设为该月最后一天
                        month--;
                        // Stepping back from the first of a month moves to the last day of the
                        // previous month as given by DateFormatter.getDaysInMonth; from January 1
                        // the year drops and December is used.
                        day = DateFormatter.getDaysInMonth(year, month);
                    } else {
                        // 年减一，月份设为12月，日期设为该月最后一天
                        year--;
                        month = 12;
                        day = DateFormatter.getDaysInMonth(year, month);
                    }
                    final int[] today = (int[]) this.secondArg;// 停止日期 年 月 日
                    // Compares year, month and day each on its own, right after stepping back.
                    // With stop 2023/6/15 and start 2023/6/17, the 17th and 16th are searched and
                    // the loop ends on reaching the 15th, which is not searched.
                    if (year <= today[0] && month <= today[1] && day <= today[2]) {
                        break;
                    }
                }
                // Code 4 with null means no match was found before the stop date or the task was
                // cancelled.
                postResult(true, 4, null);

                this.secondArg = null;
                this.items = null;
                break;
            }

        }
    }

    // 将阿拉伯-印度数字（٠-٩）替换为对应的 0-9
    public static String convertArabicDigits(String input) {
        // Null and empty input both give an empty string, never null.
        if (TextUtils.isEmpty(input)) {
            return "";
        }
        // The ten chars U+0660 to U+0669 are listed in digit order, so index i is the digit each
        // stands for; "١٢" becomes "12". All other chars, including the Extended Arabic-Indic
        // digits U+06F0 to U+06F9, stay as they are.
        char[] arabicDigits = "\u0660\u0661\u0662\u0663\u0664\u0665\u0666\u0667\u0668\u0669".toCharArray();
        for (int i = 0; i < arabicDigits.length; i++) {
            input = input.replace(String.valueOf(arabicDigits[i]), String.valueOf(i));
        }
        return input;
    }

    /**
     * Posts code 5 when any email was saved, failure code 5 when an exception occurred and none
     * was saved, and otherwise code 1 with the last status: 1 when every email was skipped, 2 not
     * recognised, 3 not matched, 4 duplicate or not saved.
     */
    private void sendEmails() {
        // 检查邮件列表是否存在
        Integer defaultResult = 1;

        List contentItems = (List) this.items;
        if (contentItems == null) {
            postResult(true, 1, defaultResult);
        } else {
            // 获取邮件配置的内容格式
            AppConfig config = (AppConfig) this.secondArg;
            // A non-zero size mode forces html content for every email and is used as the save
            // mode.
            int useHtml = config.getSizeMode();
            if (((List) this.items).size() == 0) {
                LogManager.write("no content.");
                postResult(true, 1, defaultResult);

            } else {

                AppConfig mode = (AppConfig) this.secondArg;
                String htmlAddress = mode.emailSubtitleLocate;
                if (htmlAddress == null) {
                    htmlAddress = "";
                }
                // When set, emails the parser did not fully match are still saved instead of
                // getting status 3.
                boolean dateChecked = ((AppConfig) this.secondArg).isCommonSmsSupported();
                // Bit 0x10 of xCount turns on reading the order number from the email title and
                // using the title as a fallback name.
                boolean formatMode = (((AppConfig) this.secondArg).xCount & 0x10) > 0;
                int result = 1;
                boolean validContent = false;
                boolean hasError = false;
                int from;
                for (EmailInfo info : (List<EmailInfo>) this.items) {
                    // The email's cache file is deleted before processing, whether or not the
                    // email is saved later.
                    String path = info.getFilePath();
                    if (path != null && path.length() > 0) {
                        File emailCacheFile = new File(path);
                        if (emailCacheFile.exists()) {
                            emailCacheFile.delete();
                        }
                    }
                    String htmlContent = info.getContent();
                    // With size mode 0, plain content is used (mode 0) when the email is flagged
                    // XML or has plain content; otherwise the html content is used with mode 1. A
                    // non-XML email with empty plain content is saved as html.
                    if (useHtml != 0) {
                        htmlContent = info.getHtmlContent();
                        from = useHtml;
                    } else if (info.isXmlFormat() || !TextUtils.isEmpty(htmlContent)) {
                        from = 0;
                    } else {
                        htmlContent = info.getHtmlContent();
                        from = 1;
                    }

                    String orerHider = StorageUtils.urlEncode(info.getFrom(), false);// 发件人信息
                    // Emails whose chosen content is empty are skipped without changing the
                    // status.
                    if (htmlContent == null || htmlContent.length() <= 0) {
                        continue;
                    }
                    RecordBuilder analysis = new RecordBuilder();
                    String textTo;
                    String dataTime;
                    boolean matched;
                    int intent = 0;
                    if (from == 0) {
                        // Only mode 0 content goes through RecordBuilder; a positive return means
                        // it was recognised.
                        intent = analysis.parse(htmlContent.toCharArray(), BaseApplication.getST_PROTO_FORMAT());
                    }
                    // Mode 1 always proceeds while mode 0 needs a recognised record; any other
                    // mode from a non-zero size mode ends with status 2.
                    if (intent > 0 || from == 1) {
                        if (from != 0) {
                            // 从邮件标题中截取订单编号
                            String eventDetail;
                            // The Format row (emailSubtitleLocate) is read as "<prefix>|<suffix>",
                            // and the order number lies between them in the title. For "Order #|)"
                            // and the title "New Order #123) today" the bounds are 11 and 14. A
                            // missing prefix starts at 0, and a missing suffix ends at the title
                            // length.
                            if (formatMode && !TextUtils.isEmpty(info.getTitle())) {
                                String sign = htmlAddress;
                                // An empty Format row or a lone "|" takes the whole title as the
                                // order number.
                                if (TextUtils.isEmpty(sign) || sign.equals("|")) {
                                    eventDetail = info.getTitle();
                                } else {
                                    String[] vId = sign.split("\\|");
                                    String title = vId.length > 0 ? vId[0] : "";
                                    String cust = vId.length > 1 ? vId[1] : "";
                                    int eventDetail2 = 0;
                                    if (!TextUtils.isEmpty(title)) {
                                        intent = info.getTitle().indexOf(title);
                                        if (intent >= 0) {
                                            eventDetail2 = title.length() + intent;
                                        }
                                    }
                                    intent = info.getTitle().length();
                                    if (!TextUtils.isEmpty(cust)) {
                                        // The suffix is searched only after the prefix, so a
                                        // suffix that also occurs inside the prefix does not cut
                                        // the number short.
                                        intent = info.getTitle().indexOf(cust, eventDetail2);
                                        if (intent < 0) {
                                            intent = info.getTitle().length();
                                        }
                                    }
                                    eventDetail = AppHelper.substring(eventDetail2, intent, info.getTitle());
                                }
                            } else {
                                // Without title mode the order number starts empty and is filled
                                // by the fallback below.
                                eventDetail = "";
                            }
                            // 从邮件内容中截取时间
                            dataTime = "";
                            // extraNote's first '|' part (Settings > Email, request time check)
                            // is "<tag>;<start>;<end>;<pattern>". The time is looked for after the
                            // tag and needs both a tag and a pattern. Any failure leaves the time
                            // empty.
                            String source = ((AppConfig) this.secondArg).extraNote;
                            if (source == null) {
                                source = "";
                            } else {
                                String[] segments = source.split("\\|");
                                if (segments.length > 0) {
                                    source = segments[0];
                                } else {
                                    source = "";
                                }
                            }

                            if (!TextUtils.isEmpty(source)) {
                                String[] parts = source.split(";");
                                String tagName = parts.length > 0 ? parts[0] : "";
                                String startPos = parts.length > 1 ? parts[1] : "";
                                String endPos = parts.length > 2 ? parts[2] : "";
                                String datePatten = parts.length > 3 ? parts[3] : "";
                                if (!ViewHelper.isNullOrEmpty(datePatten) && !ViewHelper.isNullOrEmpty(htmlContent) && !ViewHelper.isNullOrEmpty(tagName)) {
                                    try {
                                        intent = htmlContent.indexOf(tagName);
                                        if (intent >= 0) {
                                            String spaceText = AppHelper.substring(tagName.length() + intent, htmlContent);
                                            int startIndex = 0;
                                            int endIndex = spaceText.length();
                                            // A start marker that is not found gives -1 plus its
                                            // length, so "at:" not found starts at 2; an empty
                                            // marker starts at 0.
                                            if (startPos != null) {
                                                startIndex = spaceText.indexOf(startPos);
                                                startIndex += startPos.length();
                                            }
                                            if (!TextUtils.isEmpty(endPos)) {
                                                int endFound = spaceText.indexOf(endPos);
                                                if (endFound >= 0) {
                                                    endIndex = endFound;
                                                }
                                            }
                                            // The text between the markers is formatted with the
                                            // pattern; a formatting exception leaves the time
                                            // empty.
                                            dataTime = ViewHelper.formatDateTime(AppHelper.substring(startIndex, endIndex, spaceText), datePatten);
                                        }
                                    } catch (Exception e) {
                                        dataTime = "";
                                    }
                                }
                            }
                            // Mode 1 emails always count as matched.
                            textTo = eventDetail;
                            matched = true;
                        } else {
                            // Mode 0 takes its order number, time text and match flag from the
                            // parsed record.
                            textTo = analysis.getLastText();
                            dataTime = analysis.stampText;
                            matched = analysis.parsed;
                        }
                        // An empty order number falls back to the title in title mode when the
                        // title is non-empty, otherwise to a timestamp string.
                        if (TextUtils.isEmpty(textTo)) {
                            if (formatMode) {
                                if (TextUtils.isEmpty(info.getTitle())) {
                                    textTo = BaseBarcodeWriter.getTimestampString();
                                } else {
                                    textTo = info.getTitle();
                                }
                            } else {
                                textTo = BaseBarcodeWriter.getTimestampString();
                            }
                        }
                        // The order number is URL-encoded before use in the file name and the
                        // duplicate check.
                        String orderNo = StorageUtils.urlEncode(textTo, false);
                        LogManager.write("orderNo:--->" + orderNo);
                        String timeX;
                        String datex;
                        String dateTime;
                        if (TextUtils.isEmpty(dataTime)) {
                            long time = System.currentTimeMillis();
                            // With no time in the email, the current time is used: dateTime is a
                            // space, the date in pattern 0, a space and HH:mm, while datex and
                            // timeX follow the config's date and time formats.
                            dateTime = " " + DateFormatter.format(BaseBarcodeWriter.getDatePattern(0), time) + " " + DateFormatter.format("HH:mm", time);
                            datex = BaseBarcodeWriter.formatDate(config.audioCount, time);
                            timeX = BaseBarcodeWriter.formatTime(config.getBitFlags(), time);
                        } else {
                            // A found time is parsed with the config's dialog style, and that
                            // instant feeds every formatted value below.
                            long time = BaseBarcodeWriter.parseDateTimeMillis(config.dialogStyle, dataTime);
                            dateTime = BaseBarcodeWriter.formatDateTime(time);
                            // When the time text has words per AppHelper.hasWord and its first
                            // part does too, datex keeps the text (minus a trailing part that
                            // findDatePart recognises when there are more than two parts, or just
                            // the first part otherwise), and the date text becomes the first part
                            // plus the formatted time.
                            if (AppHelper.hasWord(dataTime)) {
                                String[] dateParts = dataTime.split(" ");
                                if (AppHelper.hasWord(dateParts[0])) {
                                    if (dateParts.length > 2) {
                                        if (!TextUtils.isEmpty(BaseBarcodeWriter.findDatePart(new String[]{dateParts[dateParts.length - 1]}))) {
                                            dataTime = dataTime.substring(0, dataTime.lastIndexOf(' '));
                                        }
                                    } else {
                                        dataTime = dateParts[0];
                                    }
                                    String combined = dateParts[0] + " " + BaseBarcodeWriter.formatTime(0, time);
                                    datex = dataTime;
                                    dataTime = combined;
                                } else if (dateParts.length > 1) {
                                    datex = dateParts[1];
                                    dataTime = dateParts[1] + " " + BaseBarcodeWriter.formatTime(0, time);
                                } else {
                                    datex = null;
                                }
                                timeX = BaseBarcodeWriter.formatTime(config.getBitFlags(), time);
                                dateTime = dataTime;
                            } else {
                                datex = BaseBarcodeWriter.formatDate(config.audioCount, time);
                                timeX = BaseBarcodeWriter.formatTime(config.getBitFlags(), time);
                            }
                        }
                        try {
                            // An unmatched email is dropped with status 3 unless the date check
                            // flag lets it through.
                            if (!matched && !dateChecked) {
                                result = 3;
                            } else {
                                // For mode 0, dashes in the time become the header title when both
                                // are non-empty, and the stamps are written back into the record
                                // before it is rebuilt as the saved content.
                                if (from == 0) {
                                    if (timeX != null && !TextUtils.isEmpty(timeX) && !TextUtils.isEmpty(((AppConfig) this.secondArg).getHeaderTitle())) {
                                        timeX = timeX.replace("-", ((AppConfig) this.secondArg).getHeaderTitle());
                                    }
                                    analysis.setRequestStamps(datex, timeX);
                                    htmlContent = analysis.buildOutput();
                                }
                                // A true return saves the email and gives status 5; false (a
                                // duplicate or a name outside the folder) gives status 4.
                                if (saveEmailFile(orderNo, dateTime, htmlContent, orerHider, from)) {
                                    result = 5;
                                    validContent = true;
                                } else {
                                    result = 4;
                                }
                            }
                        } catch (Exception e2) {
                            // An exception logs, sets status 4 and marks an error, and the loop
                            // continues with the next email.
                            LogManager.write("check email");
                            LogManager.logException(e2, false);
                            result = 4;
                            hasError = true;
                        }
                    } else {
                        // A mode 0 email that RecordBuilder did not recognise gets status 2 and is
                        // not saved.
                        result = 2;
                    }
                }

                // One saved email is enough for code 5 success, even when others failed.
                if (validContent) {
                    postResult(true, 5, null);
                } else if (hasError) {
                    postResult(false, 5, "check email occur exception.");
                } else {
                    postResult(true, 1, result);
                }
            }
        }
        this.items = null;
        this.secondArg = null;
        this.firstArg = null;
    }

    /**
     * save email to pendingOrder folder.
     */
    public boolean saveEmailFile(String orderNo, String date, String content, String sender, int useHtml) throws IOException {
        // 将订单数据保存到 pendingOrder 文件夹
        // 订单编号已在列表中时不保存
        boolean flag = true;

        // An order number already in firstArg is not saved and false is returned; empty entries in
        // the list never match.
        if (this.firstArg != null && ((List) this.firstArg).size() > 0) {

            Iterator it = ((List) this.firstArg).iterator();
            while (it.hasNext()) {// 遍历
                String idHash = (String) it.next();
                if (idHash.length() > 0 && idHash.equals(orderNo)) {
                    flag = false; // 当前订单编号已存在
                    break;
                }
            }
        }
        File emailFile;
        if (flag) {
            // Names the file "<order>-<sender>-text.xml" or "-html.xml" for mode 1; the pending
            // search reads the last '-' part of this name to pick the reader.
            String cahed = orderNo + "-" + sender + "-text.xml";
            if (useHtml == 1) {
                cahed = orderNo + "-" + sender + "-html.xml";
            }
            File pendingDir = new File(StorageUtils.getStoragePath("evsavex/Cache/pendingOrder"));
            emailFile = new File(pendingDir, cahed);
            // A name whose canonical path leaves the pendingOrder folder is logged and rejected
            // with false.
            if (!isInsideFolder(pendingDir, emailFile)) {
                LogManager.write("invalid order file name:" + cahed);
                return false;
            }
            // 这里创建父级目录操作
            StorageUtils.makeDirs(emailFile.getParentFile());
            // A failed createNewFile is only printed; the write below still tries to open the
            // file.
            if (!emailFile.exists()) {
                try {
                    emailFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                flag = true;
            }
            XMLOrderInfo orderInfo;
            String orderXml;
            FileOutputStream fos;
            // Mode 0 content must parse as order XML; the request time and order number are
            // overwritten before it is written back. A parse error propagates to sendEmails as a
            // failure.
            if (useHtml == 0) {
                // 解析为 XMLOrderInfo
                orderInfo = OrderXml.parseOrderInfo(new ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)));
                // 设置订单的日期时间和订单号
                orderInfo.setRequestTime(date);
                orderInfo.setOrderNo(orderNo);
                // 转换回 XML 字符串
                orderXml = OrderXml.toXml(orderInfo);
                fos = new FileOutputStream(emailFile);
                try {
                    fos.write(orderXml.getBytes(StandardCharsets.UTF_8));
                } finally {
                    // The stream is closed even when the write throws.
                    fos.close();
                }
            } else if (useHtml == 1) { // 邮件内容格式为html的情况
                CacheEmailInfo cacheEmailInfo = new CacheEmailInfo();
                cacheEmailInfo.setHtml(content);
                // The date is stored in the cache only when bit 0 of the config's mMode is set.
                if ((((AppConfig) this.secondArg).mMode & 1) == 1) {
                    cacheEmailInfo.setDateTime(date);
                }
                orderXml = JsonFileReader.toJson2(cacheEmailInfo);
                fos = new FileOutputStream(emailFile);
                try {
                    fos.write(orderXml.getBytes(StandardCharsets.UTF_8));
                } finally {
                    fos.close();
                }
            }
        }
        // For a mode other than 0 or 1 the file is only created empty, yet true is returned.
        return flag;
    }

    // 判断文件是否位于指定目录之内
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        // Canonical paths resolve ".." and symbolic links before the check; an IOException from
        // either path propagates.
        String base = folder.getCanonicalPath();
        // The trailing separator stops a sibling such as "pendingOrder2" from passing as inside
        // "pendingOrder".
        if (!base.endsWith(File.separator)) {
            base = base + File.separator;
        }
        return file.getCanonicalPath().startsWith(base);
    }

    /**
     * 列出该路径下的文件（遇到第一层含文件的目录时返回该目录下的全部条目）
     */
    public ArrayList listFilesRecursive(String folderPath) {
        // listFiles gives null when the path is not a readable directory, which yields an empty
        // list.
        File[] aryFile = new File(folderPath).listFiles();
        ArrayList allFiles = new ArrayList();
        if (aryFile == null) {
            return new ArrayList();
        }
        // Directories met before the first regular file are searched recursively; at the first
        // regular file the whole entry array of this level is added and returned, so directory
        // entries and already searched folders appear in the result too. For [sub, a.xml, sub2]
        // the result is sub's files, then sub, a.xml and sub2.
        for (File file : aryFile) {
            if (this.cancelled) {
                break;
            }
            if (file.isDirectory()) {
                allFiles.addAll(listFilesRecursive(file.getAbsolutePath()));
            } else if (file.isFile()) {
                allFiles.addAll(Arrays.asList(aryFile));
                return allFiles;
            }
        }
        return allFiles;
    }
}
