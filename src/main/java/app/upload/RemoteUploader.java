package app.upload;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evsavex.uisetting.activity.RemoteSetActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.FutureTask;

import app.config.AppConfig;
import app.task.EmailTask;
import app.task3.BackgroundTask;
import app.task3.TaskManager;
import app.task3.ThreadResultListener;
import app.tasks2.UiTaskRunner;
import log.LogManager;
import remote.RemoteSettingParser;

/**
 * Remote setting of RemoteSetActivity: asks the order server for the settings sent to this
 * terminal (GET /remote?terminal=id on the server's host), polling until a reply of at least
 * HTTP_RSP_SET_MIN_LEN bytes arrives, then applies it with EmailTask kind 3. The activity hears
 * onModelResult: key 0 with a failure while connecting (it keeps trying), key 1 code 0 with the
 * terminal id once the server answered, then key 2 with the outcome of the reply: 1 settings, 2 or
 * 3 a template, 4 a report request, other codes a failure.
 */
public final class RemoteUploader implements ThreadResultListener {
    /** Delay between two polls, and before a retry after a failure. */
    public static final long POLL_DELAY = 3000L;
    public static final long RETRY_DELAY = 5000L;

    public RemoteSetActivity activity;
    public AppConfig config;
    public String terminalId;
    public String serverUrl;
    public String url;
    public BackgroundTask connectTask;
    public BackgroundTask fileTask;
    public FutureTask connectFuture;
    public FutureTask downloadFuture;
    public FutureTask retryFuture;
    public FutureTask timerFuture;
    public Handler handler = new Handler(Looper.getMainLooper());
    public UiTaskRunner pendingRunnable;
    public boolean connected;

    public RemoteUploader(RemoteSetActivity activity, AppConfig config, String terminalId, String serverUrl) {
        this.activity = activity;
        this.config = config;
        this.terminalId = terminalId;
        this.serverUrl = serverUrl;
        this.url = buildUrl(serverUrl, terminalId);
        this.connectTask = new Fetch(url);
    }

    /**
     * The remote address on the host of serverUrl, e.g. ("http://h:8080/orders", "T1") gives
     * "http://h:8080/remote?terminal=T1"; null without a server address.
     */
    public static String buildUrl(String serverUrl, String terminalId) {
        if (TextUtils.isEmpty(serverUrl)) {
            return null;
        }
        String base = serverUrl.contains("://") ? serverUrl : "http://" + serverUrl;
        int slash = base.indexOf('/', base.indexOf("://") + 3);
        if (slash > 0) {
            base = base.substring(0, slash);
        }
        try {
            return base + "/remote?terminal=" + URLEncoder.encode(terminalId == null ? "" : terminalId, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            return base + "/remote?terminal=" + terminalId;
        }
    }

    /**
     * Asks the server again (run from the handler through pendingRunnable).
     */
    public void startConnect(String url) {
        if (activity == null) {
            return;
        }
        connectTask = new Fetch(url);
        if ((connectFuture = TaskManager.getInstance().execute(connectTask, this)) == null) {
            connectTask = null;
        }
    }

    @Override
    public void onThreadResult(Object task, boolean success, int what, Object data) {
        RemoteSetActivity screen = activity;
        if (screen == null) {
            return;
        }
        if (task == connectFuture) {
            connectFuture = null;
            connectTask = null;
            if (!success) {
                screen.onModelResult(0, false, 0, null, data != null ? (String) data : "Connection failed");
                schedule(RETRY_DELAY, true);
                return;
            }
            if (!connected) {
                connected = true;
                screen.onModelResult(1, true, 0, null, terminalId);
            }
            byte[] reply = (byte[]) data;
            if (reply == null || reply.length < RemoteSetActivity.HTTP_RSP_SET_MIN_LEN) {
                schedule(POLL_DELAY, false);
                return;
            }
            EmailTask apply = new EmailTask(3);
            apply.firstArg = config;
            apply.secondArg = new RemoteSettingParser();
            apply.items = reply;
            fileTask = apply;
            if ((downloadFuture = TaskManager.getInstance().execute(apply, this)) == null) {
                fileTask = null;
                screen.onModelResult(2, true, 10, null, null);
            }
        } else if (task == downloadFuture) {
            downloadFuture = null;
            fileTask = null;
            int code;
            if (!success) {
                code = 10;
            } else if (what == 0 || what == 5) {
                code = 1;
            } else if (what == 6) {
                code = 2;
            } else if (what == 7) {
                code = 3;
            } else if (what == 4) {
                code = 4;
            } else {
                code = 10;
            }
            LogManager.write("remote set: " + what);
            screen.onModelResult(2, true, code, data, null);
        }
    }

    /**
     * Asks the server again after delay; a retry follows a failure, a poll an empty reply.
     */
    public void schedule(long delay, boolean retry) {
        if (handler == null) {
            return;
        }
        pendingRunnable = new UiTaskRunner(this, 18);
        FutureTask future = new FutureTask(pendingRunnable, null);
        if (retry) {
            retryFuture = future;
        } else {
            timerFuture = future;
        }
        handler.postDelayed(future, delay);
    }

    /** One GET of the remote address; posts the reply bytes, or false with the error text. */
    public static final class Fetch extends BackgroundTask {
        public final String url;

        public Fetch(String url) {
            this.url = url;
        }

        @Override
        public String getTaskName() {
            return "RemoteSetting";
        }

        @Override
        public void doWork() {
            if (url == null) {
                postResult(false, 0, "No server address");
                return;
            }
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(10000);
                connection.setReadTimeout(10000);
                int status = connection.getResponseCode();
                if (status != 200) {
                    postResult(false, status, "HTTP " + status);
                    return;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    int count;
                    while (!cancelled && (count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                }
                postResult(true, 0, out.toByteArray());
            } catch (Exception e) {
                postResult(false, 0, e.getMessage() != null ? e.getMessage() : e.toString());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }
}
