package mail;

import app.measurement.SmtpTask;

import android.text.TextUtils;

import androidx.appcompat.widget.MailContent;

import app.listener.ModelResultListener;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.AppHelper;

import app.dialog.TaskHandle;

import app.task3.TaskManager;

import app.mail3.MailSender;

import app.mail.MailConfig;

import app.task.EmailTask;

import app.data.holder.TaskData;

import app.dialog.TaskScheduler;

import app.prompt.DialogArgs;

import app.res.Strings;

import app.module.DateFormatter;

import app.util.StringUtils;

import java.util.Date;
import java.util.concurrent.FutureTask;

/**
 * Sends one report mail. start() schedules the build-and-send step, sendTimerId is a watchdog, and
 * failures are retried through timeoutId.
 */
public final class MailSendHandler implements TaskHandle, ModelResultListener {
    public int errorTimerId;
    public int handleId;
    public MailContent content;
    public TaskData pendingMessage;
    public int retryCount;
    public int sendTimerId;
    public SmtpTask smtpTask;
    public boolean sending;
    public int timeoutId;
    public int type;

    /**
     * The stored message is what finish() passes to complete() when its result code is positive.
     */
    public final void reportResult(int resultCode, String message) {
        this.pendingMessage = new TaskData();
        this.pendingMessage.payload = message;
        this.pendingMessage.status = resultCode;
        TaskScheduler.getInstance().remove(this.handleId);
    }

    @Override
    public final void onReply(int eid, Object arg) {
        if (this.errorTimerId == eid) {
            this.errorTimerId = 0;
        }
    }

    @Override
    public final String getName() {
        return "CbEHandle";
    }

    @Override
    public final int getToken() {
        return this.handleId;
    }

    @Override
    public final void start(int eid, int response, Object arg) {
        this.handleId = eid;
        this.type = response;
        this.timeoutId = TaskScheduler.getInstance().sendDelayed(0, this.timeoutId, this.handleId);
    }

    // Called when one of the scheduled timers fires: either the send watchdog or the (re)send trigger.
    @Override
    public final void onAbort(int userData) {
        // The watchdog shares retryCount with onModelResult. Here the third expiry gives up, while
        // onModelResult allows a count of 3.
        if (this.sendTimerId == userData) {
            this.retryCount++;
            this.sendTimerId = 0;
            // Every AppHelper.playRing call sets sending. This releases it with a single stopRing.
            if (this.sending) {
                this.sending = false;
                AppHelper.stopRing(this.handleId);
            }
            if (this.retryCount < 3) {
                if (this.smtpTask != null) {
                    this.smtpTask.reset();
                }
                this.timeoutId = TaskScheduler.getInstance().sendDelayed(1000, this.timeoutId, this.handleId);
                return;
            }
            this.retryCount = 0;
            reportResult(0, "Send failure: timeout");
        } else if (this.timeoutId == userData) {
            this.timeoutId = 0;
            // Any previous task is cancelled and detached before a new one is built, so a late
            // result from it never reaches this handler.
            if (this.smtpTask != null) {
                if (this.smtpTask.future != null) {
                    TaskManager.getInstance().remove2((FutureTask) this.smtpTask.future);
                }
                this.smtpTask.future = null;
                this.smtpTask.reset();
                this.smtpTask.listener = null;
                this.smtpTask.request = null;
                this.smtpTask = null;
            }
            if (this.content != null) {
                String portText = BaseApplication.getSettingItemsController().settings.smtpPort;
                if (portText == null) {
                    portText = "";
                }
                // An empty port setting keeps port 25. A non-numeric one falls back through parseInt to
                // 25.
                int port = 25;
                if (portText != null && portText.length() > 0) {
                    try {
                        port = AppHelper.parseInt(portText, 25);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                String text = BaseApplication.getSettingItemsController().settings.getSmtpTimeout();
                // The timeout setting is in seconds, default 40. It is used for both the connect
                // and the read timeout.
                int timeout = AppHelper.parseInt(text, 40);
                String host = BaseApplication.getSettingItemsController().settings.smtpHost;
                String host2 = host == null ? "" : host;
                long delay = timeout * 1000;
                String username = BaseApplication.getSettingItemsController().settings.smtpUser;
                String password = BaseApplication.getSettingItemsController().settings.emailPassword;
                String folder = (String) this.content.folder;
                if (folder == null) {
                    folder = "";
                }
                MailConfig mailConfig = new MailConfig();
                mailConfig.username = username;
                mailConfig.password = password;
                mailConfig.host = host2;
                mailConfig.port = port;
                mailConfig.folder = folder;
                mailConfig.protocol = "smtp";
                mailConfig.connectTimeout = delay;
                mailConfig.timeout = delay;
                mailConfig.trustAllCerts = false;
                mailConfig.enabled = false;
                this.smtpTask = new SmtpTask(10, false);
                this.smtpTask.listener = this;
                MailSender mailSender2 = new MailSender();
                mailSender2.config = mailConfig;
                this.smtpTask.sender = mailSender2;
                // The watchdog waits for both timeouts plus 10 s. With 40 s that is (40 × 2 + 10)
                // × 1000 = 90000 ms.
                this.sendTimerId = TaskScheduler.getInstance().sendDelayed((timeout * 2 + 10) * 1000, this.sendTimerId, this.handleId);
                String name = (String) this.content.name;
                if (name == null) {
                    name = "";
                }
                String model = (String) this.content.model;
                if (model == null) {
                    model = "";
                }
                String key = (String) this.content.key;
                if (key == null) {
                    key = "";
                }
                String url = (String) this.content.submit;
                // The body has one key=value line each for a, o, ak, an optional submit, m, dt and
                // dd. Underscores become spaces in the submit and m lines.
                StringBuilder body = new StringBuilder();
                String version = "a=" + BaseApplication.getSettingItemsController().settings.getAppVersion();
                String username2 = "o=" + name;
                String keyLine = "ak=" + key;
                String submit = "";
                if (!TextUtils.isEmpty(url)) {
                    submit = "submit=" + replaceUnderscores(url) + "\n";
                }
                body.append(version).append("\n").append(username2).append("\n").append(keyLine).append("\n").append(submit);
                body.append(replaceUnderscores("m=" + model)).append("\n");
                // One Date feeds both dt and dd, so the time and the day always agree.
                Date date = new Date(System.currentTimeMillis());
                body.append("dt=" + DateFormatter.format("HH:mm", date)).append("\n");
                String mailBody = StringUtils.join(body, "dd=" + DateFormatter.format("ddMMyy", date), "\n");
                SmtpTask smtpTask2 = this.smtpTask;
                String str = (String) this.content.subject;
                if (str == null) {
                    str = "Unkown";
                }
                smtpTask2.request = new EmailTask((MailSender) smtpTask2.sender, str, mailBody);
                smtpTask2.future = TaskManager.getInstance().execute((EmailTask) smtpTask2.request, smtpTask2);
                // If the submit is rejected, nothing is retried here. The watchdog set above still
                // expires and drives the retry.
                if (smtpTask2.future == null) {
                    smtpTask2.request = null;
                }
                return;
            }
            reportResult(0, "No content to send");
        }
    }

    @Override
    public final boolean finish(int resultCode) {
        TaskScheduler.getInstance().remove(this.errorTimerId);
        TaskScheduler.getInstance().resetTask(this.timeoutId);
        this.timeoutId = 0;
        if (this.sending) {
            this.sending = false;
            AppHelper.stopRing(this.handleId);
        }
        // Only a positive result code delivers pendingMessage. Otherwise the handler just tears
        // down.
        if (resultCode > 0) {
            TaskScheduler.getInstance().complete(this.handleId, this.type, this.pendingMessage);
        }
        if (this.sendTimerId != 0) {
            TaskScheduler.getInstance().resetTask(this.sendTimerId);
            this.sendTimerId = 0;
        }
        this.handleId = 0;
        if (this.smtpTask != null) {
            if (this.smtpTask.future != null) {
                TaskManager.getInstance().remove2((FutureTask) this.smtpTask.future);
            }
            this.smtpTask.future = null;
            this.smtpTask.reset();
            this.smtpTask.listener = null;
            this.smtpTask.request = null;
        }
        this.smtpTask = null;
        return true;
    }

    @Override
    public final boolean handleEvent(Object arg, int arg1, int arg2, int arg3) {
        return false;
    }

    @Override
    public final void onModelResult(int errorCode, boolean completed, int length, Object data, String msg) {
        // A completed send is reported with status 2. A null message becomes "".
        if (completed) {
            if (msg == null) {
                msg = "";
            }
            reportResult(2, msg);
            return;
        }
        this.retryCount++;
        if (this.retryCount <= 3) {
            if (this.smtpTask != null) {
                this.smtpTask.reset();
            }
            int waitTime;
            // From the third attempt on, show an error prompt unless option flag 2 is set.
            if ((BaseApplication.getSettingItemsController().settings.optionFlags & 2) <= 0 && this.retryCount > 2) {
                this.sending = true;
                AppHelper.playRing(this.handleId, 1, -1);
                this.errorTimerId = TaskScheduler.getInstance().createChildTask(this.errorTimerId, DialogArgs.create(2, 0, Strings.tips_error, 4000, msg), this.handleId);
                waitTime = 3000;
            } else {
                waitTime = 1000;
            }
            // Each retry goes back through the timeoutId branch, which rebuilds the task from the
            // current settings.
            this.timeoutId = TaskScheduler.getInstance().sendDelayed(waitTime, this.timeoutId, this.handleId);
            return;
        }
        reportResult(0, msg == null ? "" : msg);
    }

    /**
     * null gives "", and "a_b" gives "a b".
     */
    public static String replaceUnderscores(String text) {
        if (text == null) {
            return "";
        }
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            if (chars[i] == '_') {
                chars[i] = ' ';
            }
        }
        return String.valueOf(chars);
    }
}
