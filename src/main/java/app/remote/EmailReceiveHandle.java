/*
 * Receives mail as a scheduler task. start turns the stored account fields into a MailConfig, and
 * startFetch builds a POP3 or IMAP source over a cache directory and runs an EmailLoadTask through
 * TaskManager. Two scheduler timers guard each attempt, and their expiry, like the retry delay,
 * comes back through onAbort with the timer id. Replies arrive in onModelResult, and failures go
 * through retryOrFail, which allows three attempts before it reports an error. Each outcome is
 * stored in result before the task is removed from TaskScheduler, and finish cancels timers and
 * futures, hands result to complete and clears the credentials.
 */
package app.remote;

import android.text.TextUtils;

import androidx.appcompat.widget.v_2;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.StorageUtils;

import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.email.EmailLoadTask;
import app.data.holder.TaskData;
import app.listener.ModelResultListener;
import log.LogManager;
import app.mail.MailConfig;
import app.mail2.ImapMailSource;
import app.mail2.MailSource;
import app.mail2.Pop3Source;
import app.prefs.StringResources;
import app.task3.TaskManager;
import barcode.BarcodeFormats;

import java.io.File;
import java.util.List;
import java.util.concurrent.FutureTask;

public final class EmailReceiveHandle implements TaskHandle, ModelResultListener {

    public int requestId;
    public int sessionId;

    /**
     * retryCount through timeoutSeconds are filled in by the creator before start; start only
     * reads them. retryCount counts the failed attempts of the current run.
     */
    public int retryCount;
    public int taskFlags;
    public String userName;
    public String password;
    public String serverHost;
    public int serverPort;
    /**
     * Zero selects POP3; any other value selects IMAP.
     */
    public int useImap;
    /**
     * Used in seconds for the mail connect and read timeouts and to place both guard timers.
     */
    public int timeoutSeconds;

    /**
     * Scheduler timer ids, where zero means no timer is pending; onAbort compares the firing id
     * against each of them.
     */
    public int connectTimerId;
    public int retryTimerId;
    public int timeoutTimerId;

    public v_2 mailTask;

    public TaskData result;

    @Override
    public void start(int requestId, int sessionId, Object params) {
        this.requestId = requestId;
        this.sessionId = sessionId;

        // Both credentials must be non-empty; otherwise the task ends at once with the connect
        // error and no fetch is started.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            postError(BaseApplication.getContext().getResources().getString(StringResources.connect_error));
            return;
        }

        int sortOrder = BaseApplication.getSettingItemsController().settings.sortOrder;
        // For example, 40 seconds gives 40000 ms for both the connect and the read timeout.
        long timeoutMillis = timeoutSeconds * 1000;
        MailConfig config = new MailConfig();
        config.username = userName;
        config.password = password;
        config.host = serverHost;
        config.port = serverPort;
        config.folder = null;
        config.protocol = useImap == 0 ? "pop3" : "imap";
        config.connectTimeout = timeoutMillis;
        config.timeout = timeoutMillis;
        // trustAllCerts is turned on only when the sortOrder setting equals 1.
        config.trustAllCerts = sortOrder == 1;
        config.debug = false;
        // The v_2 keeps the config, this handle and the task flags, and startFetch reads the
        // config and flags back from it on every attempt.
        v_2 task = new v_2(2);
        task.n = null;
        task.o = null;
        task.q = config;
        task.r = this;
        task.m = taskFlags;
        mailTask = task;

        startFetch();
    }

    @Override
    public boolean handleEvent(Object data, int requestId, int requestId2, int what) {
        return false;
    }

    @Override
    public void onReply(int requestId2, Object obj) {
    }

    @Override
    public boolean finish(int taskId) {
        TaskScheduler.getInstance().resetTask(retryTimerId);
        retryTimerId = 0;

        TaskScheduler.getInstance().resetTask(timeoutTimerId);
        timeoutTimerId = 0;

        // result is reported to the caller through complete only for a positive taskId; otherwise
        // the handle is just torn down.
        if (taskId > 0) {
            TaskScheduler.getInstance().complete(requestId, sessionId, result);
        }
        TaskScheduler.getInstance().resetTask(connectTimerId);
        connectTimerId = 0;

        // The running load futures are taken out of TaskManager and the v_2 fields are dropped, so
        // a second finish finds mailTask null and skips this block.
        if (mailTask != null) {
            if ((FutureTask) mailTask.n != null) {
                TaskManager.getInstance().remove2((FutureTask) mailTask.n);
                mailTask.n = null;
            }
            if ((FutureTask) mailTask.o != null) {
                TaskManager.getInstance().remove2((FutureTask) mailTask.o);
                mailTask.o = null;
            }
            mailTask.p = null;
            mailTask.r = null;
            mailTask.q = null;
            mailTask = null;
        }

        requestId = 0;
        userName = null;
        password = null;
        serverHost = null;
        return true;
    }

    @Override
    public String getName() {
        return "RstElHandle";
    }

    @Override
    public int getToken() {
        return requestId;
    }

    @Override
    public void onAbort(int taskId) {
        if (taskId == connectTimerId) { // 连接超时
            connectTimerId = 0;
            retryOrFail(BaseApplication.getContext().getResources().getString(StringResources.connect_error));
        } else if (timeoutTimerId == taskId) {
            timeoutTimerId = 0;
            if (mailTask != null) {
                mailTask.r();
            }
        } else if (retryTimerId == taskId) {
            retryTimerId = 0;
            startFetch();
        }
    }

    @Override
    public void onModelResult(int seq, boolean changeServer, int status, Object result, String where) {
        TaskScheduler.getInstance().resetTask(connectTimerId);
        connectTimerId = 0;

        TaskScheduler.getInstance().resetTask(timeoutTimerId);
        timeoutTimerId = 0;

        // changeServer true is success: status 2 is stored with the list as payload, or with a
        // null payload when the list is null or empty.
        if (changeServer) {
            List list = (List) result;
            if (list != null && list.size() > 0) {
                this.result = new TaskData();
                this.result.status = 2;
                this.result.payload = result;
                TaskScheduler.getInstance().remove(requestId);
            } else {
                this.result = new TaskData();
                this.result.status = 2;
                this.result.payload = null;
                TaskScheduler.getInstance().remove(requestId);
            }
        } else {
            retryOrFail(where);
        }
    }

    /**
     * The count is raised before the check. The first and second failures call r() on mailTask and
     * schedule a retry after 1000 ms, while the third resets the count and posts the error, so one
     * run makes at most three attempts.
     */
    public void retryOrFail(String where) {
        if (++retryCount >= 3) {
            retryCount = 0;
            postError(where);
        } else {
            if (mailTask != null) {
                mailTask.r();
            }
            retryTimerId = TaskScheduler.getInstance().sendDelayed(1000, retryTimerId, requestId);
        }
    }

    /**
     * Needs mailTask set by start. Each attempt drops the previous load future, logs the settings
     * with the password masked, ensures the cache directory exists and builds a new mail source,
     * so no source object is reused from a failed attempt.
     */
    public void startFetch() {
        v_2 task = mailTask;
        if ((FutureTask) task.n != null) {
            TaskManager.getInstance().remove2((FutureTask) task.n);
            task.n = null;
        }
        MailConfig config = (MailConfig) task.q;
        if (config != null) {
            StringBuilder builder = BarcodeFormats.builderOf("receive email-->\nprotocol:");
            builder.append(config.getProtocol());
            builder.append("\nhost:");
            builder.append(config.getHost());
            builder.append("\nport:");
            builder.append(config.port);
            builder.append("\nusername:");
            builder.append(config.getUsername());
            builder.append("\npassword:");
            builder.append("******");
            builder.append("\n");
            LogManager.write(builder.toString());
            builder.delete(0, builder.length());
            String cachePath = StorageUtils.getStoragePath("acme/Cache/email");
            File file = new File(cachePath);
            StorageUtils.makeDirs(file);
            String protocol = ((MailConfig) task.q).getProtocol();
            // start sets the protocol only to pop3 or imap, so one of these two branches stores
            // the source.
            if (protocol.equals("pop3")) {
                MailConfig pop3Config = (MailConfig) task.q;
                String path = file.getPath();
                Pop3Source pop3 = new Pop3Source();
                pop3.connected = false;
                pop3.config = pop3Config;
                pop3.cacheDir = path;
                task.p = pop3;
            } else if (protocol.equals("imap")) {
                MailConfig imapConfig = (MailConfig) task.q;
                String path = file.getPath();
                ImapMailSource imap = new ImapMailSource();
                imap.connected = false;
                imap.config = imapConfig;
                imap.cacheDir = path;
                task.p = imap;
            }
            MailSource source = (MailSource) task.p;
            String path = file.getPath();
            int flags = task.m;
            EmailLoadTask loadTask = new EmailLoadTask(flags, source, path);
            if ((FutureTask) task.n != null) {
                TaskManager.getInstance().remove2((FutureTask) task.n);
                task.n = null;
            }
            // The timers are armed only when TaskManager returned a future. With 40 seconds, the
            // read guard fires at 45000 ms and the connect guard at 50000 ms.
            if ((task.n = TaskManager.getInstance().execute(loadTask, task)) != null) {
                connectTimerId = TaskScheduler.getInstance().sendDelayed((timeoutSeconds + 10) * 1000, connectTimerId, requestId);
                timeoutTimerId = TaskScheduler.getInstance().sendDelayed((timeoutSeconds + 5) * 1000, timeoutTimerId, requestId);
                return;
            }
        }
        // Reached when there is no config or TaskManager returned no future.
        LogManager.write("[email] start failure");
        postError(BaseApplication.getContext().getResources().getString(StringResources.connect_error));
    }

    /**
     * Status 0 marks failure, with the message as payload, and finish later passes this result to
     * complete.
     */
    public void postError(String where) {
        this.result = new TaskData();
        this.result.status = 0;
        this.result.payload = where;
        TaskScheduler.getInstance().remove(this.requestId);
    }
}
