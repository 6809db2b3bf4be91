package app.email;

import android.text.TextUtils;

import app.mail.SerializableMailInfo;
import app.mail2.MailSource;
import app.task3.BackgroundTask;

import com.evsavex.base.BaseApplication;
import com.evsavex.gcprinter.GcAndroidAlg;
import com.google.android.gms.internal.measurement.DeviceInfo;
import com.ixrozo.administrator.ordermealapp.body.EmailInfo;

import log.LogManager;

import parsing.RecordBuilder;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * Runs in one of two modes fixed by the constructor. Mode 0 reads mail and saved mail files from a
 * directory. Any other mode makes a single GcAndroidAlg.GcA call. The fields are shared between
 * the modes, so the type held in env and emptyFiles depends on taskMode.
 */
public final class EmailLoadTask extends BackgroundTask {

    /**
     * The four strings are stored in taskName, dirPath, env and emptyFiles, and doWork passes them
     * back to GcA in that same order.
     */
    public EmailLoadTask(String proto, String alias, String start, String end, int printerType) {
        this.taskMode = 1;
        this.taskName = proto;
        this.dirPath = alias;
        this.env = start;
        this.emptyFiles = end;
        this.printerType = printerType;
    }

    /**
     * In this mode env holds the MailSource. emptyFiles starts null and parseEmailFile fills it
     * with the paths of files that could not be read.
     */
    public EmailLoadTask(int printerType, MailSource mailSource, String dirPath) {
        this.taskMode = 0;
        this.taskName = "EmailRd";
        this.emptyFiles = null;
        this.env = mailSource;
        this.printerType = printerType;
        this.dirPath = dirPath;
    }

    // ---- shared fields ----
    public final int taskMode;

    // the fields below are reused by both modes
    public String taskName;
    public String dirPath;
    public Object env;                 // MailSource | third encode argument
    public Serializable emptyFiles;    // paths of unreadable files | fourth encode argument

    public final int printerType;

    @Override
    public final String getTaskName() {
        // Outside mode 0, taskName holds the first encode argument, so a fixed name is reported
        // instead.
        switch (taskMode) {
            default:
                return "DataEncodeAlgorithmThread";
            case 0:
                return this.taskName;
        }
    }

    @Override
    public final void doWork() {
        switch (this.taskMode) {
            case 0: { // email mode
                // Without a directory path nothing is read or posted, but the mail source is still
                // closed below.
                if (this.dirPath != null) {
                    try {
                        try {
                            ArrayList<EmailInfo> result = new ArrayList<>();

                            MailSource mailSource = (MailSource) this.env;
                            if (mailSource != null) {
                                if (!cancelled) mailSource.connect();
                                if (!cancelled) {
                                    // A return of 1 is only logged, and the directory is read
                                    // anyway.
                                    if (mailSource.processNewMessages() == 1) {
                                        LogManager.write("[EMAIL ERROR] date is null.");
                                    }
                                }
                            }

                            final File dir = new File(this.dirPath);
                            if (dir.exists() && dir.isDirectory() && !cancelled) {
                                final String[] names = dir.list();
                                if (names != null && names.length > 0) {
                                    for (String name : names) {
                                        if (cancelled) break;
                                        final File f = new File(this.dirPath, name);
                                        EmailInfo info = parseEmailFile(f, this.printerType);
                                        if (info != null) result.add(info);
                                        // At most 10 parsed files are posted per run. The
                                        // remaining files are left for a later run.
                                        if (result.size() >= 10) break;
                                    }
                                }
                            }

                            result.size();

                            // Unreadable files are only cleaned up when nothing parsed and the
                            // task was not cancelled.
                            if (!cancelled && result.size() < 1) {
                                ArrayList<String> empty = (ArrayList<String>) this.emptyFiles;
                                if (empty != null && empty.size() > 0) {
                                    removeEmptyFiles();
                                }
                            }

                            postResult(true, 0, result);

                        } catch (Exception e) {
                            // parseEmailFile catches its own errors, so failures that reach here
                            // come from the mail source or the directory walk.
                            String response = DeviceInfo.getErrorText(e);
                            LogManager.logException(e, true);
                            postResult(false, 0, response);
                        }
                    } finally {
                        // Close errors are swallowed so they cannot replace the result already
                        // posted.
                        MailSource mailSource = (MailSource) this.env;
                        if (mailSource != null) {
                            try {
                                mailSource.close();
                            } catch (Exception ignore) {
                            }
                        }
                    }
                }

                // On every mode 0 path the source is closed again. The references are then dropped
                // so a finished task does not keep them.
                try {
                    MailSource mailSource = (MailSource) this.env;
                    if (mailSource != null) mailSource.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                this.emptyFiles = null;
                this.env = null;
                break;
            }

            default: {
                // data encoding mode
                String resultText = null;
                boolean ok = true;
                try {
                    String proto = this.taskName;
                    String alias = this.dirPath;
                    String start = (String) this.env;
                    String end = (String) this.emptyFiles;
                    int pt = this.printerType;

                    GcAndroidAlg alg = new GcAndroidAlg();
                    alg.init(1);
                    resultText = alg.GcA(proto, alias, start, end, pt);
                } catch (Exception e) {
                    // Any exception posts a failed result with null text. A result is posted in
                    // both cases.
                    ok = false;
                }
                postResult(ok, 0, resultText);

                this.taskName = null;
                this.dirPath = null;
                this.env = null;
                this.emptyFiles = null;
                break;
            }
        }
    }



    /**
     * 移除空白文件
     */
    public void removeEmptyFiles() {

        // Waits 2 s before checking the files. If the wait is interrupted, nothing is deleted.
        boolean checkSuccess = false;
        if (!cancelled) {
            try {
                Thread.sleep(2000);
                checkSuccess = true;
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // The caller guarantees this list is non-null and non-empty.
        ArrayList<String> filePathArr = (ArrayList<String>) this.emptyFiles;
        filePathArr.size();

        if (checkSuccess) {
            for (String filePath : filePathArr) {
                if (cancelled) {
                    break;
                }

                final File file = new File(filePath);
                if (file.exists()) {
                    // Only files that exist and have zero length are deleted. Files that failed to
                    // parse but have content are kept.
                    if (file.length() < 1) {
                        file.delete();
                        LogManager.write("file:" + filePath + " = 0");
                    }
                }
            }
        }
    }

    /**
     * 解析邮件文件
     *
     * @return info 邮件信息
     */
    public EmailInfo parseEmailFile(File file, int printerType) {
        EmailInfo info = null;
        SerializableMailInfo mailInfo = null;

        // Returns null when the file is missing, cannot be read, or has neither kind of content.
        try {
            if (!file.exists()) return null;

            FileInputStream fin = new FileInputStream(file);
            ObjectInputStream oin = new ObjectInputStream(fin);
            mailInfo = (SerializableMailInfo) oin.readObject();
            oin.close();
            fin.close();

            final String html = mailInfo.secret;
            final String textContent = mailInfo.user;

            // For printer type 0, the text counts as print-format data only if its first two lines
            // both parse with RecordBuilder (result > 0 and not flagged). Otherwise each non-empty
            // line is treated as printer command data.
            if (printerType == 0) {
                final String tags[] = textContent.split("\n");
                RecordBuilder rd;
                if (tags.length >= 2
                        && (rd = new RecordBuilder()).parse(tags[0].toCharArray(), BaseApplication.getST_PROTO_FORMAT()) > 0
                        && !rd.parsed
                        && rd.parse(tags[1].toCharArray(), BaseApplication.getST_PROTO_FORMAT()) > 0 && !rd.parsed) {
                    //printing format data
                    info = toEmailInfo(mailInfo);
                    info.setFilePath(file.getPath());
                    info.setContent(textContent);
                    info.setHtmlContent(html);
                } else if (tags.length > 0) {
                    //printer command data
                    for (String cmd : tags) {
                        if (!TextUtils.isEmpty(cmd)) {
                            info = toEmailInfo(mailInfo);
                            info.setFilePath(file.getPath());
                            info.setContent(cmd);
                            info.setXmlFormat(true);
                            info.setHtmlContent(null);
                        }
                    }
                    LogManager.write("email content len:" + tags.length);
                }

                LogManager.write("[email]:txt");
                LogManager.write(textContent);
            } else if (!TextUtils.isEmpty(html) || !TextUtils.isEmpty(textContent)) {

                info = toEmailInfo(mailInfo);
                info.setFilePath(file.getPath());
                //邮件内容处理
                if (TextUtils.isEmpty(html)) {
                    info.setHtmlContent(textContent);
                } else {
                    info.setHtmlContent(html);
                }

                LogManager.write("[email]:html");
                LogManager.write(html);
            }
        } catch (Exception e) {
            // Any read, cast or split failure records the path in emptyFiles, creating the list on
            // first use. That makes the file a candidate for removeEmptyFiles.
            LogManager.write("file:" + file.getPath());
            LogManager.logException(e, false);
            DeviceInfo.getErrorText(e);

            if (this.emptyFiles == null) {
                this.emptyFiles = new ArrayList<String>();
            }
            ((ArrayList) this.emptyFiles).add(file.getPath());
            return null;
        }

        return info;
    }

    /**
     * Copies only title, sender and time. Content, html and the xml flag are reset, and callers
     * fill them in.
     */
    public static EmailInfo toEmailInfo(SerializableMailInfo mailInfo) {
        EmailInfo info = new EmailInfo();
        info.setXmlFormat(false);
        info.setTitle(mailInfo.title);
        info.setFrom(mailInfo.from);
        info.setDateTime(mailInfo.dateTime);
        info.setContent(null);
        info.setHtmlContent(null);
        return info;
    }
}
