/*
 * Buffers timestamped log lines in a shared static builder and sends the text off as a
 * LogWriteTask through ModelTask when a timer fires or the buffer passes 2048 chars. One lazily
 * created instance owns the timer id, the mode token and a sequence number. start arms a 5 second
 * timer, and finish drops the instance and discards unsent text. A failed write returns through
 * onModelResult and is logged again, and a disk-full error also posts a scheduler message.
 */
package log;

import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

import logtask.LogWriteTask;
import app.listener.ModelResultListener;
import app.upload.ModelTask;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.module.DateFormatter;

/**
 * 程序核心Log管理器
 */
public final class LogManager implements TaskHandle, ModelResultListener {

    public static boolean enabled = true; // 默认打开

    /** Log level from the settings, set by IdleHandler.loadSettings. */
    public static int level;

    public static LogManager instance;

    public static final StringBuilder buffer = new StringBuilder();

    public String logPath;

    public int timerId;

    public int mode;

    public int extra;

    public int serial;

    public static void write(String message) {
        if (!enabled) {
            return;
        }
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // Each line is the MMdd HHmmss time, a colon and the message; once the buffer passes 2048
        // chars, a flush timer is armed.
        String now = DateFormatter.format("MMdd HHmmss", System.currentTimeMillis());
        synchronized (buffer) {
            buffer.append(now).append(": ").append(message).append("\n");
            if (buffer.length() > 2048) {
                getInstance().startTimer();
            }
        }
    }

    public static void logException(Exception e, boolean e1) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        if (e1) {
            StringBuilder sb = new StringBuilder();
            // With the filter on, only lines naming the listed packages or containing Caused by:
            // survive, and each other line becomes "...".
            String[] lines = sw.toString().split("\n|\r\n|\r");
            for (String s : lines) {
                if (s.contains("com.ixrozo.") || s.contains("com.evsavex.") || s.contains("Caused by:")) {
                    sb.append(s).append("\n");
                } else {
                    sb.append("...\n");
                }
            }
            write(sb.toString());
            sb.delete(0, sb.length());
        } else {
            write(sw.toString());
        }
    }

    /**
     * Double-checked creation so concurrent callers share one instance; serial starts at 0.
     */
    public static LogManager getInstance() {
        if (instance == null) {
            synchronized (LogManager.class) {
                if (instance == null) {
                    LogManager manager = new LogManager();
                    manager.serial = 0;
                    instance = manager;
                }
            }
        }
        return instance;
    }

    @Override
    public int getToken() {
        return mode;
    }

    @Override
    public String getName() {
        return "LHandle";
    }

    /**
     * 立即发送缓存的Log
     */
    public void flushBuffer() {
        if (buffer.length() > 0) {
            // Copy and clear happen under the buffer lock, so a line appended meanwhile is neither
            // lost nor sent twice.
            synchronized (buffer) {
                String text = buffer.toString();
                buffer.delete(0, buffer.length());
                sendLog(logPath, text);
            }
        }
    }

    @Override
    public boolean handleEvent(Object s, int i, int i1, int i2) {
        return false;
    }

    /**
     * 启动记录Log
     */
    @Override
    public void start(int logTask, int error, Object path) {
        // Repeating start with the current mode does nothing, so the timer is not rearmed.
        if (mode == logTask) {
            return;
        }
        mode = logTask;
        this.extra = error;
        this.logPath = (String) path;
        if (logPath == null || logPath.length() < 1) {
            logPath = "evsavex/Cache/log";
        }
        // 启动5秒定时器
        timerId = TaskScheduler.getInstance().sendDelayed(5000L, timerId, mode);
    }

    // 定时器到期, 发送缓存的Log
    @Override
    public void onAbort(int timer) {
        // Only the timer id last armed counts; ids from earlier timers are ignored.
        if (timer != timerId) {
            return;
        }
        timerId = 0;
        if (buffer.length() > 0) {

            synchronized (buffer) {
                String text = buffer.toString();
                buffer.delete(0, buffer.length());
                sendLog(logPath, text);
            }
        }
    }

    @Override
    public boolean finish(int active) {
        // Only a different active token tears down: the instance is dropped, completion is
        // reported when active is positive, and pending text is discarded unsent.
        boolean update = mode != active;
        if (update) {
            instance = null;
            if (active > 0) {
                TaskScheduler.getInstance().complete(mode, extra, null);
            }
            if (buffer.length() > 0) {
                buffer.delete(0, buffer.length());
            }
            mode = 0;
        }
        return update;
    }

    @Override
    public void onReply(int sequence, Object result) {

    }

    public void sendLog(String path, String text) {
        // Sequence numbers wrap at 16 bits, so 0 comes after 65535; only the latest one is matched
        // in onModelResult.
        int serial = this.serial = (this.serial + 1) & 0xFFFF;
        LogWriteTask task = new LogWriteTask();
        task.path = path;
        task.text = text;
        new ModelTask(1, this).start(serial, task);
    }

    public void startTimer() {
        // A timer already pending is reused. A negative id from the scheduler means it failed, and
        // then the buffer is sent at once with a note and the scheduler dump.
        if (timerId <= 0) {
            timerId = TaskScheduler.getInstance().sendDelayed(1000L, timerId, mode);
            if (timerId < 0) {
                synchronized (buffer) {
                    buffer.append("log start timer fail:").append(timerId).append("\n");
                    buffer.append("timer:\r").append(TaskScheduler.getInstance().dump()).append("\n");
                    String text = buffer.toString();
                    buffer.delete(0, buffer.length());
                    sendLog(logPath, text);
                }
            }
        }
    }

    /**
     * 写入失败
     *
     * @param result 失败信息
     */
    @Override
    public void onModelResult(int what, boolean success, int arg, Object result, String msg) {
        // Results of earlier sends and successful results are ignored.
        if (what != this.serial || success) {
            return;
        }
        if (result != null && ((String) result).contains("GC_ENOSPC")) {
            TaskScheduler.getInstance().sendMessage(null, 561, 1, 0);
        }
        // The failure text goes back into the buffer, so it is sent with the next batch.
        write((String) result);
    }
}
