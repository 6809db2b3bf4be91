package app.command;

import android.text.TextUtils;

import com.evsavex.base.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.FutureTask;

import app.config.AppConfig;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.idle.IdleHandler;
import app.task3.BackgroundTask;
import app.task3.TaskManager;
import app.task3.ThreadResultListener;
import log.LogManager;

/**
 * A remote command task. A command is text of the form "#!*NAME*argument" that arrives in place
 * of an order: LOCKTIME pauses order handling for argument minutes, LOCKDOWN locks the app and
 * UNLOCK lifts both. After the command, or without one, params are posted to url when both are
 * set; the reply text (or null) is handed to the parent task.
 */
public final class CommandHandler implements TaskHandle, ThreadResultListener {
    public static final String PREFIX = "#!*";

    public final String text;
    public final String url;
    public final String params;
    // Shows the outcome in the log when set.
    public final boolean notify;
    public int taskId;
    public int parentId;
    public Object result;
    public FutureTask pending;

    public CommandHandler(String text, String url, String params, boolean notify) {
        this.text = text;
        this.url = url;
        this.params = params;
        this.notify = notify;
    }

    public static CommandHandler create(String text, String url, String params, boolean notify) {
        return new CommandHandler(text, url, params, notify);
    }

    /**
     * The command name, or null when text is no command. pos, when given, gets the start of the
     * argument in pos[0] and the length of the name in pos[1].
     */
    public static String parseCommand(char[] text, int[] pos) {
        if (text == null || text.length < PREFIX.length() + 2) {
            return null;
        }
        if (text[0] != '#' || text[1] != '!' || text[2] != '*') {
            return null;
        }
        int end = -1;
        for (int i = 3; i < text.length; i++) {
            if (text[i] == '*') {
                end = i;
                break;
            }
        }
        if (end <= 3) {
            return null;
        }
        if (pos != null && pos.length > 1) {
            pos[0] = end + 1;
            pos[1] = end - 3;
        }
        return new String(text, 3, end - 3);
    }

    @Override
    public String getName() {
        return "CmdHandle";
    }

    @Override
    public int getToken() {
        return taskId;
    }

    @Override
    public void start(int id, int parent, Object data) {
        taskId = id;
        parentId = parent;
        String reply = params;
        if (text != null) {
            int[] pos = new int[2];
            String name = parseCommand(text.toCharArray(), pos);
            if (name != null) {
                boolean done = execute(name, text.substring(pos[0]).trim());
                if (notify) {
                    LogManager.write("cmd " + name + (done ? " done" : " unknown"));
                }
                if (reply == null) {
                    reply = "cmd=" + name + "&r=" + (done ? 1 : 0);
                }
            }
        }
        if (TextUtils.isEmpty(url) || !url.startsWith("http") || reply == null) {
            TaskScheduler.getInstance().remove(taskId);
            return;
        }
        pending = TaskManager.getInstance().execute(new PostTask(url, reply), this);
        if (pending == null) {
            TaskScheduler.getInstance().remove(taskId);
        }
    }

    /**
     * Applies one command; false for a name that is not known.
     */
    public static boolean execute(String name, String argument) {
        AppConfig settings = BaseApplication.getSettingItemsController().settings;
        int idleId = IdleHandler.getInstance().handlerId;
        switch (name) {
            case "LOCKTIME": {
                // Message 531 with arg 0 pauses; the minutes come as data.
                int minutes = 0;
                try {
                    minutes = Integer.parseInt(argument.replaceAll("[^0-9]", ""));
                } catch (NumberFormatException e) {
                    minutes = 0;
                }
                TaskScheduler.getInstance().sendMessage(minutes, 531, 0, idleId);
                return true;
            }
            case "LOCKDOWN":
                settings.setLocked(true);
                TaskScheduler.getInstance().sendMessage(null, 527, 9, 0);
                return true;
            case "UNLOCK":
                settings.setLocked(false);
                TaskScheduler.getInstance().sendMessage(null, 531, 1, idleId);
                TaskScheduler.getInstance().sendMessage(null, 527, 9, 0);
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onThreadResult(Object task, boolean success, int what, Object data) {
        if (task != pending) {
            return;
        }
        pending = null;
        result = success ? data : null;
        TaskScheduler.getInstance().remove(taskId);
    }

    @Override
    public void onAbort(int id) {
    }

    @Override
    public void onReply(int id, Object data) {
    }

    @Override
    public boolean handleEvent(Object data, int what, int arg1, int arg2) {
        return false;
    }

    @Override
    public boolean finish(int status) {
        if (pending != null) {
            TaskManager.getInstance().remove2(pending);
            pending = null;
        }
        if (status > 0) {
            TaskScheduler.getInstance().complete(taskId, parentId, result);
        }
        taskId = 0;
        return true;
    }

    /**
     * Posts form parameters and gives the reply body as text.
     */
    public static final class PostTask extends BackgroundTask {
        public final String url;
        public final String body;

        public PostTask(String url, String body) {
            this.url = url;
            this.body = body;
        }

        @Override
        public String getTaskName() {
            return "CmdPost";
        }

        @Override
        public void doWork() {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes(StandardCharsets.UTF_8));
                out.close();
                int code = connection.getResponseCode();
                InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if (in != null) {
                    byte[] chunk = new byte[4096];
                    int n;
                    while ((n = in.read(chunk)) > 0) {
                        bytes.write(chunk, 0, n);
                    }
                    in.close();
                }
                postResult(code < 400, code, new String(bytes.toByteArray(), StandardCharsets.UTF_8));
            } catch (Exception e) {
                postResult(false, 0, e.getMessage());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
