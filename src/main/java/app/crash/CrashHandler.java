/*
 * Records uncaught exceptions as text crash reports, writes them to the app log and, when a
 * network is available, hands them to an upload service along with device, configuration and
 * recent-log context. uncaughtException gathers extra context for finalizer watchdog timeouts and
 * passes it to saveCrashLog. saveCrashLog collects android.os.Build fields into the shared buffer,
 * formats the stack trace through buildReport, then writes and uploads. The shared instance holds
 * the state: its enabled flag, cleared by onCrash, turns off the write and upload steps. The Build
 * collection and the true result are kept even then. saveCrashLog is synchronized because every
 * call reuses the same buffer.
 */
package app.crash;

import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;

import app.config.AppConfig;
import app.module.DateFormatter;

import com.evsavex.base.BaseApplication;
import com.evsavex.gclog.UploadExceptionService;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.DeviceInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeoutException;

import log.LogManager;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * Eagerly created shared object; onCrash changes only this object's flag.
     */
    public final static CrashHandler instance = new CrashHandler();
    /**
     * Called from uncaughtException only when saveCrashLog returns false, which happens only for a
     * null throwable; when this is null, that forwarding is skipped.
     */
    public Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * Appended in buildReport between the timestamp line and aid=, with no separator of its own.
     */
    public String tag;
    /**
     * True until onCrash runs; while false, saveCrashLog still returns true but neither writes nor
     * uploads.
     */
    public boolean enabled = true;

    /**
     * Holds the Build field dump of the latest saveCrashLog call; it is cleared at the start of
     * that method and touched only under its lock.
     */
    public final StringBuilder buffer = new StringBuilder();

    /**
     * The main looper reports its own crash; this handler then stays quiet, so the crash is not
     * uploaded twice.
     */
    public static void onCrash() {
        instance.enabled = false;
    }

    public final synchronized boolean saveCrashLog(String tag, String namedTag, Throwable throwable) {
        if (throwable == null) {
            return false;
        }

        // Clear what the previous crash left, so each report carries exactly one Build dump.
        this.buffer.delete(0, buffer.length());
        Field[] infoFields;
        // Declared fields of android.os.Build itself, such as MODEL or MANUFACTURER, read
        // reflectively; fields of nested classes such as Build.VERSION are not included.
        infoFields = Build.class.getDeclaredFields();
        for (Field field : infoFields) {
            if (field != null) {
                // A failure on one field, such as denied access or a non-static field passed to
                // get(null), is swallowed so the remaining fields are still collected.
                try {
                    field.setAccessible(true);
                    // get(null) reads the static value; setAccessible lets private fields be read
                    // too.
                    Object obj = field.get(null);
                    // Null values are left out; every other value becomes a name=value line.
                    if (obj != null) {
                        this.buffer.append(field.getName()).append("=")
                                .append(obj.toString()).append("\n");
                    }
                } catch (Exception ignored) {

                }
            }
        }

        if (this.enabled) {
            try {
                // The header names the tag argument, for example CHILD from uncaughtException,
                // ahead of the formatted report.
                String crashLogPath = "-----UNCAUGHT EXCEPTION (" + tag + "):-----\n" + buildReport(throwable);

                LogManager logManager = LogManager.getInstance();
                // Snapshot taken before the report is written, so the upload's log section holds
                // only what was logged before this crash entry.
                String recent = LogManager.buffer.toString();
                LogManager.write(crashLogPath);

                // Without a network, the report goes only to the local log.
                if (StorageUtils.isNetworkAvailable()) {
                    String homeSite = "";
                    String YDetail = "";
                    AppConfig config = BaseApplication.getSettingItemsController().settings;
                    String user = "";
                    // With no config, the server, version and user strings all stay empty.
                    if (null != config) {
                        homeSite = config.serverUrl;
                        YDetail = config.getIniVersion();
                        String cInfo = "mode:" + config.workMode + "\n" + "isA:" + config.banned + "\n";
                        user = DeviceInfo.userName;
                        if (null == user) {
                            user = "";
                        }
                        // The user name falls back to config.lastSpec when DeviceInfo.userName is
                        // null or empty; the result is then prefixed with the mode and isA lines.
                        if (TextUtils.isEmpty(user)) {
                            user = config.lastSpec;
                        }
                        user = cInfo + "user:" + user + "\n";
                    }
                    // Upload body order: the recent log, namedTag, the user block, the report, the
                    // Build dump, then a closing marker built with carriage returns.
                    crashLogPath = "\n---log---\n" + recent + '\n' + namedTag + "\n---except---\n" + user + crashLogPath + this.buffer + "\r---\r";
                    // The exception's class name travels as its own argument, next to the server,
                    // the config version and the app version name.
                    UploadExceptionService.startUploadService(BaseApplication.getContext(), homeSite, throwable.getClass().getName(), YDetail, DeviceInfo.getVersionName(), crashLogPath);
                }
                // Runs whether or not an upload was started, so the written report is flushed in
                // both cases.
                logManager.flushBuffer();
            } catch (Exception ioe) {
                // Any failure while logging or uploading is only printed; the method still returns
                // true.
                ioe.printStackTrace();
            }

        }
        // True for every non-null throwable, even when disabled or when writing failed.
        return true;
    }

    /**
     * 构建错误报告
     *
     * @param throwable Throwable
     * @return String
     */
    public final String buildReport(Throwable throwable) {
        StringBuilder report = new StringBuilder("------------------------------\n");
        // The time is taken when the report is built, not when the exception was thrown.
        String time = DateFormatter.format("yyyy-MM-dd HH:mm:ss", new Date(System.currentTimeMillis()));
        report.append(time)
                .append("\n")
                .append(tag)
                .append("aid=").append(DeviceInfo.getDeviceId())
                .append("\n")
                .append("imei=").append(DeviceInfo.imei)
                .append("\n");
        final StringWriter result = new StringWriter();
        final PrintWriter printWriter = new PrintWriter(result);

        // The full trace comes first, including its own Caused by sections; the loop then prints
        // each cause again as a separate trace.
        throwable.printStackTrace(printWriter);
        Throwable cause = throwable.getCause();

        while (cause != null) {
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }

        printWriter.close();
        String stacktrace = result.toString();
        // Traces over 81920 chars keep the head and a tail, joined by a marker. For example, a
        // 100000-char trace keeps chars 0 to 81919, then substring(95904, 99999), which is 4095
        // chars stopping before the final char.
        if (stacktrace.length() > 81920) {
            report.append(stacktrace.substring(0, 81920)).append("\n").append("...+..").append("\n")
                    .append(stacktrace.substring(stacktrace.length() - 4096, stacktrace.length() - 1));
        } else {
            report.append(stacktrace);
        }
        report.append("\n")
                .append("------------------------------")
                .append("\n");
        return report.toString();
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        // This local builder shadows the tag field and becomes the namedTag argument; it stays
        // empty for every other kind of crash.
        StringBuilder tag = new StringBuilder();
        // Only a TimeoutException on the FinalizerWatchdogDaemon thread gets extra context: the
        // top frame of FinalizerDaemon, when such a thread is found, and the top frame of the main
        // looper thread.
        if (ex instanceof TimeoutException && "FinalizerWatchdogDaemon".equals(thread.getName())) {
            final Map<Thread, StackTraceElement[]> allStackTraces = Thread.getAllStackTraces();
            for (Thread t : allStackTraces.keySet()) {
                // The first thread with this name is used, and the search stops there.
                if ("FinalizerDaemon".equals(t.getName())) {
                    tag.append("FinalizerDaemon timeout trace:\n");
                    tag.append(t.getStackTrace()[0].toString());
                    tag.append("\n");
                    break;
                }
            }
            tag.append("MainLooper trace:\n");
            Looper looper = Looper.getMainLooper();
            // Index 0 is the frame the main thread is executing at this moment.
            StackTraceElement traceElement = looper.getThread().getStackTrace()[0];
            tag.append(traceElement.toString());
        }

        // CHILD becomes the header tag; the default handler is reached only when saveCrashLog
        // returns false.
        if (!this.saveCrashLog("CHILD", tag.toString(), ex)) {
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
        }
    }

}
