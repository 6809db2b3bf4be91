/*
 * Merges reason texts into a cached JSON order record on a background thread and writes the result
 * to a target file. Each non-empty reason text is decoded with the configured key and cipher mode,
 * parsed into elements and turned into PrintInfo entries. The entries are appended to the record
 * read from sourcePath, together with the reply step and last reply. The record is written as
 * UTF-8 JSON to targetPath, and the source is deleted when the paths differ. postResult() reports
 * either the target path or error text, and the fields are cleared afterwards.
 */
package app.save2;

import android.content.Context;
import android.text.TextUtils;

import app.config.AppConfig;
import app.dialog.TaskScheduler;
import com.evsavex.gcprint.utils.XmlOrderUtils;
import app.json.JsonFileReader;
import app.task3.BackgroundTask;

import com.evsavex.base.BaseApplication;
import com.evsavex.gchtml.bean.CacheEmailInfo;
import com.evsavex.gcprint.bean.PrintInfo;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.DeviceInfo;

import log.LogManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class HtmlSaveWork extends BackgroundTask {
    private final String lastReply;
    private final boolean encrypted;
    private final int cipherMode;
    private String firstReason, secondReason;
    private AppConfig settings;
    private String sourcePath, targetPath;
    private final int replyStep;

    public HtmlSaveWork(String sourcePath, String targetPath, int replyStep, String firstReason,
                        String secondReason, String lastReply) {
        this.sourcePath = sourcePath;
        this.targetPath = targetPath;
        this.firstReason = firstReason;
        this.secondReason = secondReason;
        encrypted = true;
        settings = BaseApplication.getSettingItemsController().settings;
        // Takes bits 4 and 5 of skipCount, so a skipCount of 0x35 gives (0x35 >> 4) & 3 = 3.
        cipherMode = (settings.skipCount >> 4) & 3;
        this.replyStep = replyStep;
        this.lastReply = lastReply;
    }

    @Override
    public final String getTaskName() {
        return "HlSv";
    }

    @Override
    public final void doWork() {
        try {
            List a;
            List<PrintInfo> b;
            ArrayList<PrintInfo> reasons = new ArrayList<>();
            Context context = TaskScheduler.getInstance().context;
            String key = settings.getPercentFormat();
            int b1, cipherMode = this.cipherMode;
            // encrypted is always true, so the decoding branch is the one taken.
            boolean ek = encrypted;
            if (!TextUtils.isEmpty(firstReason)) {
                if (ek)
                    a = XmlOrderUtils.getElements(StorageUtils.formatLineBreaks(firstReason.toCharArray(), key.toCharArray(), cipherMode, (cipherMode & 2) <= 0), 0, settings.getBackgroundIndex());
                else
                    a = XmlOrderUtils.getElements(firstReason.toCharArray(), 0, settings.getBackgroundIndex());

                if (a.size() > 0) {
                    b = XmlOrderUtils.getPrintInfo(context, a);
                    reasons.addAll(b);
                }
            }
            if (!TextUtils.isEmpty(secondReason)) {
                if (ek)
                    a = XmlOrderUtils.getElements(StorageUtils.formatLineBreaks(secondReason.toCharArray(), key.toCharArray(), cipherMode, (cipherMode & 2) <= 0), 1, settings.getBackgroundIndex());
                else
                    a = XmlOrderUtils.getElements(secondReason.toCharArray(), 1, settings.getBackgroundIndex());

                if (a.size() > 0) {
                    b = XmlOrderUtils.getPrintInfo(context, a);
                    reasons.addAll(b);
                }
            }
            CacheEmailInfo orderInfo = JsonFileReader.readEmailCache(sourcePath);
            // The reply step and last reply are set on the cached record even when both reason
            // texts are empty.
            orderInfo.setReplyStepIndex(replyStep);
            orderInfo.setLastReplyContent(lastReply);
            orderInfo.getReasonList().addAll(reasons);
            b1 = orderInfo.getReasonList().size();
            File tar = new File(targetPath);
            // A target path without a parent makes getParent() return null, and the File
            // constructor then throws; the outer catch reports that as a failure.
            File dir = new File(tar.getParent());
            if (!dir.exists()) {
                // The result of mkdirs is not checked; if the directory still does not exist,
                // opening the stream below throws.
                dir.mkdirs();
            }
            try {
                String s = JsonFileReader.toJson2(orderInfo);
                // Written here rather than with StorageUtils.writeFileString, which swallows write errors.
                try (FileOutputStream out = new FileOutputStream(tar)) {
                    out.write(s.getBytes(StandardCharsets.UTF_8));
                }
            } catch (Exception e2) {
                LogManager.write("to json");
                LogManager.logException(e2, false);
                // Rethrowing skips deleting the source, so a failed write leaves the original
                // cache file in place.
                throw e2;
            }
            // The source is removed only after the target was written; when both paths match, the
            // file was overwritten in place.
            if (!sourcePath.equals(targetPath)) {
                File f = new File(sourcePath);
                f.delete();
            }
            postResult(true, 0, targetPath);
        } catch (Exception e) {
            LogManager.write("html save");
            LogManager.logException(e, false);
            // Any exception, a failed write included, reports failure instead of the target path.
            postResult(false, 0, DeviceInfo.getErrorText(e));
        }
        // Runs after both outcomes, releasing the strings and settings once the result has been
        // posted.
        sourcePath = null;
        targetPath = null;
        firstReason = null;
        secondReason = null;
        settings = null;
    }
}
