/*
 * Rewrites an XML order file on a background thread. It adds decoded text elements and
 * caller-supplied elements, then saves the file to a target path. The order parsed from sourcePath
 * has elements from each non-empty text appended to its element list, tagged 0 for the first text
 * and 1 for the second. The caller's elements are merged in, and the reply step and last reply are
 * set. The order is serialized as UTF-8 XML, synced to storage and written to targetPath, and the
 * source is removed when the paths differ. A missing path or file, or any exception, posts failure
 * instead of the target path.
 */
package app.save2;

import android.text.TextUtils;

import app.config.AppConfig;
import com.evsavex.gcprint.utils.XmlOrderUtils;
import app.printing2.PrintTextUtils;
import app.task3.BackgroundTask;
import app.xml.OrderXml;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcprint.bean.XMLOrderInfo;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.LogUtils;
import com.google.android.gms.internal.measurement.DeviceInfo;

import log.LogManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class TextSaveWork extends BackgroundTask {
    private final String lastReply;
    private final boolean encrypted;
    private final int cipherMode;
    private ArrayList elements;
    private AppConfig settings;
    private String sourcePath, targetPath, firstText, secondText;
    private final int replyStep;

    public TextSaveWork(String sourceFile, String targetFile, String text1, String text2,
                        ArrayList orderInfoList, int replyStep, String lastReplyContent) {
        sourcePath = sourceFile;
        targetPath = targetFile;
        firstText = text1;
        secondText = text2;
        encrypted = true;
        settings = BaseApplication.getSettingItemsController().settings;
        // Bits 4 and 5 of skipCount; for example a skipCount of 0x20 gives (0x20 >> 4) & 3 = 2.
        cipherMode = (settings.skipCount >> 4) & 3;
        this.elements = orderInfoList;
        this.replyStep = replyStep;
        this.lastReply = lastReplyContent;
    }

    @Override
    public final String getTaskName() {
        return "TextSave";
    }

    @Override
    public final void doWork() {
        // A null source or target skips all file work and reports the same "order no exit."
        // failure as a missing file.
        if (targetPath != null && sourcePath != null) {
            File saveFile = new File(targetPath);
            // Creates the target's parent directory before the source is checked, so it can exist
            // even when the save then fails.
            StorageUtils.makeDirs(saveFile.getParentFile());
            File file = new File(sourcePath);

            try {
                if (!file.exists()) {
                    postResult(false, 0, "order no exit.\n");
                } else {
                    XMLOrderInfo orderInfo;
                    String key;
                    List a;
                    List rs;
                    FileInputStream in = new FileInputStream(file);
                    orderInfo = OrderXml.parseOrderInfo(in);
                    in.close();
                    int cipherMode = this.cipherMode;
                    boolean ek = encrypted;
                    key = settings.getPercentFormat();
                    // rs is the list returned by the parsed order, and all decoded and caller
                    // elements are appended to it.
                    rs = orderInfo.getElements();
                    // Only its size is used, as a gate for merging the caller's elements below.
                    ArrayList elements = PrintTextUtils.toPrintItems(null, rs);

                    if (!TextUtils.isEmpty(firstText)) {
                        if (ek)
                            a = XmlOrderUtils.getElements(StorageUtils.formatLineBreaks(firstText.toCharArray(), key.toCharArray(), cipherMode, (cipherMode & 2) <= 0), 0, settings.getBackgroundIndex());
                        else
                            a = XmlOrderUtils.getElements(firstText.toCharArray(), 0, settings.getBackgroundIndex());

                        if (a.size() > 0) {
                            rs.addAll(a);
                        }
                    }
                    if (!TextUtils.isEmpty(secondText)) {
                        if (ek)
                            a = XmlOrderUtils.getElements(StorageUtils.formatLineBreaks(secondText.toCharArray(), key.toCharArray(), cipherMode, (cipherMode & 2) <= 0), 1, settings.getBackgroundIndex());
                        else
                            a = XmlOrderUtils.getElements(secondText.toCharArray(), 1, settings.getBackgroundIndex());

                        if (a.size() > 0) {
                            rs.addAll(a);
                        }
                    }
                    // The merge runs only when the order yields at least one print item and a
                    // caller list was given.
                    if (elements.size() > 0 && this.elements != null) {
                        XMLOrderInfo.Elements element;
                        // Only the first caller element with keyword LastSendContent matters. It
                        // causes the first matching entry in rs to be removed, so the appended
                        // list supplies the replacement. For example, rs [A, LastSendContent old]
                        // with caller [LastSendContent new] becomes [A, LastSendContent new].
                        for (int i = 0; i < this.elements.size(); i++) {
                            element = (XMLOrderInfo.Elements) this.elements.get(i);
                            if ("LastSendContent".equals(element.getKeyword())) {
                                for (int j = 0; j < rs.size(); j++) {
                                    element = (XMLOrderInfo.Elements) rs.get(j);
                                    if ("LastSendContent".equals(element.getKeyword())) {
                                        rs.remove(j);
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        // Caller elements are appended even when none of them is LastSendContent,
                        // and then nothing is removed.
                        rs.addAll(this.elements);
                    }
                    orderInfo.setReplyStepIndex(replyStep);
                    orderInfo.setLastReplyContent(lastReply);

                    String xml = OrderXml.toXml(orderInfo);
                    LogUtils.log("xml:---:" + orderInfo.getOrderNo() + "-->" + xml.length());
                    // The directory is created again just before the file is opened for writing.
                    StorageUtils.makeDirs(saveFile.getParentFile());
                    FileOutputStream out = new FileOutputStream(saveFile);
                    try {
                        out.write(xml.getBytes(StandardCharsets.UTF_8));
                        // Syncing forces the bytes to storage before close, so the source is
                        // deleted only after the new file is on disk.
                        out.getFD().sync();
                    } finally {
                        out.close();
                    }
                    // A failed write throws before this point, so the source survives every
                    // failure; when both paths are equal the file was replaced in place.
                    if (!sourcePath.equals(targetPath)) {
                        File f = new File(sourcePath);
                        if (f.exists())
                            f.delete();
                    }
                    // The posted payload is the target path, which AsyncTextSave uses to log the
                    // saved file's size.
                    postResult(true, 0, targetPath);
                }
            } catch (Exception e) {
                LogManager.write("text save");
                LogManager.logException(e, false);
                postResult(false, 0, DeviceInfo.getErrorText(e));
            }
        } else {
            postResult(false, 0, "order no exit.\n");
        }
        // Runs on every path, including failures, so this work object holds no inputs once its
        // result is posted.
        elements = null;
        settings = null;
        sourcePath = null;
        targetPath = null;
        firstText = null;
        secondText = null;
    }
}
