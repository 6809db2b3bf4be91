package email;

import android.text.TextUtils;

import com.evsavex.base.BaseApplication;
import com.google.android.gms.internal.measurement.StorageUtils;
import com.google.android.gms.internal.measurement.AppHelper;

import email2.EmailModel;
import email2.EmailWorkerThread;

import java.util.List;

import app.listener.ModelResultListener;
import log.LogManager;
import app.mail.MailConfig;
import app.prefs.StringResources;
import app.dialog.TaskHandle;
import app.dialog.TaskScheduler;
import app.task3.TaskManager;

/**
 * 邮件管理器
 */
public final class EmailManager implements TaskHandle, ModelResultListener {

    private static volatile EmailManager instance = null;

    public int handlerId;
    // 连接定时器
    public int reconnectTimerId;
    // 读取邮件定时器
    public int readEmailTimerId;
    // 自动检查邮件定时器
    public int autoReadTimerId;
    // 保活定时器
    public int keepAliveTimerId;
    public int connectTimerId;
    // 是否在连接服务器
    public boolean connecting = false;
    // 自动检查邮件间隔
    public long checkIntervalMs = THIRTY_MINUTES;
    // 邮件模块
    public final EmailModel imapEmailModel;

    private static final long THIRTY_MINUTES = 30 * 60 * 1000L;


    public static EmailManager getInstance() {
        if (instance == null) {
            synchronized (EmailManager.class) {
                if (instance == null)
                    instance = new EmailManager();
            }
        }
        return instance;
    }

    public EmailManager() {
        imapEmailModel = new EmailModel();
        imapEmailModel.listener = this;
        final EmailModel m = imapEmailModel;
        m.connecting = false;
        m.closed = false;
        m.forceConnect = false;
        m.connectPending = true;
        String cacheDir = StorageUtils.getStoragePath("examplecorp/Cache/email");
        m.cacheDir = cacheDir;
    }

    public static void logInfo(String msg) {
        LogManager.write("ImapEmail:" + msg);
    }

    public static void logWarn(String msg) {
        LogManager.write("ImapEmail:".concat(msg));
    }

    @Override
    public final void onReply(int code, Object data) {
    }

    @Override
    public final String getName() {
        return "EmailManagerHandler";
    }

    @Override
    public final int getToken() {
        return handlerId;
    }

    @Override
    public final void start(int tokenId, int arg0, Object arg1) {
        handlerId = tokenId;

        logInfo("onCreate: ");

        // 自动检测时间间隔
        int minute = BaseApplication.getSettingItemsController().settings.maxSeconds;
        if (minute > 0) {
            long tmp = minute * 60000L;
            if (tmp != checkIntervalMs)
                checkIntervalMs = tmp;
        }

        connectIfConfigured();
    }

    @Override
    public final void onAbort(int timerId) {
        boolean reading = false;
        EmailModel m = imapEmailModel;
        if (timerId == keepAliveTimerId) {
            keepAliveTimerId = 0;

            if (StorageUtils.isNetworkAvailable()) {
                EmailWorkerThread task = new EmailWorkerThread();
                task.connection = m.connection;
                m.keepAliveTask = TaskManager.getInstance().execute(task, m);
            } else
                logInfo("onTimer: network disconnected - keep alive");

        } else if (timerId == connectTimerId) {
            connectTimerId = 0;

            if (StorageUtils.isNetworkAvailable()) {
                connectIfConfigured();
            } else
                logInfo("onTimer: network disconnected");

        } else if (timerId == autoReadTimerId) {
            autoReadTimerId = 0;

            logInfo("auto read email");

            scheduleRead(100L);
            startCheckTimer(true);
        } else if (timerId == readEmailTimerId) {

            readEmailTimerId = 0;
            logInfo("timer end , read email");

            if (connectTimerId > 0) {
                TaskScheduler.getInstance().resetTask(connectTimerId);
                connectTimerId = 0;
            }

            MailConfig config = buildMailConfig();
            if (config != null) {
                logInfo("reading email");

                if (!m.connecting) {
                    EmailModel.log("read email");
                    m.config = config;
                    reading = m.connect(2);
                } else
                    EmailModel.log("request connecting");
            }

            if (!reading) {
                // 没有参数或是邮件连接中，则稍后读邮件
                logInfo("waiting read email");
                scheduleRead(5000);
            }
        } else if (timerId == reconnectTimerId) {
            reconnectTimerId = 0;

            MailConfig config = buildMailConfig();
            if (config != null) {
                // 重连
                reading = forceConnect(config);
                // 重连任定时
                if (!reading)
                    reconnectTimerId = TaskScheduler.getInstance().sendDelayed(5000L, reconnectTimerId, handlerId);
            } else
                logInfo("reset reconnect,result : config error");
        }
    }

    @Override
    public final boolean finish(int timerId) {

        logInfo("onDestroy: ");

        instance = null; // 清空邮件管理

        TaskScheduler.getInstance().resetTask(reconnectTimerId);
        reconnectTimerId = 0;

        if (readEmailTimerId > 0) {
            TaskScheduler.getInstance().resetTask(readEmailTimerId);
            readEmailTimerId = 0;
        }
        TaskScheduler.getInstance().resetTask(keepAliveTimerId);
        keepAliveTimerId = 0;

        TaskScheduler.getInstance().resetTask(autoReadTimerId);
        autoReadTimerId = 0;

        TaskScheduler.getInstance().resetTask(connectTimerId);
        connectTimerId = 0;

        // 关闭邮件模块
        imapEmailModel.close();

        handlerId = 0;

        return true;
    }

    @Override
    public final boolean handleEvent(Object msg, int what, int arg1, int arg2) {
        EmailModel m = imapEmailModel;
        if (what == 565) {
            logInfo("onHandler: request connect");
            if (msg instanceof Boolean && (Boolean) msg) {
                logInfo("manual read email");

                scheduleRead(100L);

                return false;
            } else {
                if (connectTimerId != 0) {
                    logInfo("connect timing");
                } else {
                    MailConfig config = buildMailConfig();
                    if (config != null) {
                        // 连接
                        if (m.isConfigChanged(config)) {
                            logInfo("params changed");
                            forceConnect(config);
                        } else {
                            logInfo("params don't change");
                            connectTimerId = TaskScheduler.getInstance().sendDelayed(200L, connectTimerId, handlerId);
                        }
                    }
                }
            }
        } else if (what == 566) {
            logInfo("onHandler: network changed");
            connectTimerId = TaskScheduler.getInstance().sendDelayed(200L, connectTimerId, handlerId);
        } else if (what == 570) {
            boolean resetTimer = false;
            int minute = BaseApplication.getSettingItemsController().settings.maxSeconds;
            if (minute > 0) {
                long tmp = minute * 60000L;
                if (tmp != checkIntervalMs) {
                    checkIntervalMs = tmp;
                    resetTimer = true;
                }
            }

            MailConfig config = buildMailConfig();
            if (config != null) {
                if (m.isConfigChanged(config)) {
                    logInfo("check params changed");
                    forceConnect(config);
                    return false;
                }
                if (resetTimer)
                    startCheckTimer(true);
            }
        }
        return false;
    }

    public final MailConfig buildMailConfig() {
        // 构造邮件配置信息
        String host = BaseApplication.getSettingItemsController().settings.getEmailHost();
        String portStr = BaseApplication.getSettingItemsController().settings.emailPort;
        String email = BaseApplication.getSettingItemsController().settings.emailAccount;
        String pwd = BaseApplication.getSettingItemsController().settings.emailPassword;
        int portValue = AppHelper.parseInt(portStr, 0);

        if (TextUtils.isEmpty(host) || portValue == 0
                || TextUtils.isEmpty(email) || TextUtils.isEmpty(pwd)) {
            logInfo("email config error");

            final EmailModel m = imapEmailModel;

            if (!m.connectPending) {
                EmailWorkerThread task = new EmailWorkerThread(m.connection);
                m.closeTask = TaskManager.getInstance().execute(task, null);

                if (m.connectTask != null) {
                    TaskManager.getInstance().remove2(m.connectTask);
                    m.connectTask = null;
                }

                m.cancelListening();
                m.cancelKeepAlive();

                m.connectPending = true;

                String msg = TaskScheduler.getInstance().context.getResources().getString(StringResources.tips_email_connection_failed);
                TaskScheduler.getInstance().sendMessage(msg, 569, 0, 0);
            }

            return null;
        } else {
            boolean smtps = BaseApplication.getSettingItemsController().settings.sortOrder == 1;
            MailConfig config = new MailConfig();
            config.username = email;
            config.password = pwd;
            config.host = host;
            config.port = portValue;
            config.folder = null;
            config.protocol = "imap";
            config.connectTimeout = 30_000L;
            config.timeout = 60_000L;
            config.trustAllCerts = smtps;
            config.enabled = true;
            return config;
        }
    }

    public final void startCheckTimer(boolean delay) {
        if (delay || (autoReadTimerId <= 0)) {
            if (checkIntervalMs == 0)
                checkIntervalMs = THIRTY_MINUTES;
            logInfo("start check email timer:" + checkIntervalMs / 60000 + " minutes");
            autoReadTimerId = TaskScheduler.getInstance().sendDelayed(checkIntervalMs, autoReadTimerId, handlerId);
        }
    }

    public final void scheduleRead(long ms) {
        readEmailTimerId = TaskScheduler.getInstance().sendDelayed(ms, readEmailTimerId, handlerId);
    }

    public final void connectIfConfigured() {
        int cnt = BaseApplication.getSettingItemsController().settings.getEmailFetchCount();
        final EmailModel m = imapEmailModel;
        m.fetchCount = cnt;

        MailConfig config = buildMailConfig();
        if (config != null) {
            m.config = config;
            if (!m.connecting) {
                String builder = "receive email long connection-->\n" +
                        "protocol:" + config.getProtocol() + "\n" +
                        "host:" + config.getHost() + "\n" +
                        "port:" + config.port + "\n" +
                        "username:" + config.getUsername() + "\n" +
                        "password:******\n";
                LogManager.write(builder);

                EmailModel.log("check connect");
                m.connect(1);
            } else
                EmailModel.log("request connecting");
        }
    }

    public final boolean forceConnect(MailConfig config) {
        int cnt = BaseApplication.getSettingItemsController().settings.getEmailFetchCount();
        final EmailModel m = imapEmailModel;
        m.fetchCount = cnt;

        if (!m.connecting) {
            String builder = "force receive email long connection -->\n" +
                    "protocol:" + config.getProtocol() + "\n" +
                    "host:" + config.getHost() + "\n" +
                    "port:" + config.port + "\n" +
                    "username:" + config.getUsername() + "\n" +
                    "password:******\n";
            LogManager.write(builder);

            EmailModel.log("force connect");

            m.config = config;
            m.forceConnect = true;

            m.cancelKeepAlive();
            m.cancelListening();

            return m.connect(3);
        } else
            EmailModel.log("request connecting");

        return false;
    }

    @Override
    public final void onModelResult(int mode, boolean success, int arg2, Object arg3, String arg4) {
        final EmailModel m = imapEmailModel;
        if (success) {
            if (arg2 == 3) {
                logInfo("onModelResult: read new email");
                if (arg3 != null && ((List<?>) arg3).size() > 0) {
                    TaskScheduler.getInstance().sendMessage(arg3, 567, 0, 0);
                    logInfo("need read again 1");
                    scheduleRead(1000L);
                }
                startCheckTimer(true);
                cancelConnecting();
            } else if (arg2 == 8) {
                logInfo("onModelResult: keep alive success");
                keepAliveTimerId = TaskScheduler.getInstance().sendDelayed(120_000L, keepAliveTimerId, handlerId);
            } else if (arg2 == 4) {
                logInfo("onModelResult: connect success");
                keepAliveTimerId = TaskScheduler.getInstance().sendDelayed(120_000L, keepAliveTimerId, handlerId);

                cancelConnecting();

                startCheckTimer(true);
            } else if (arg2 == 11) {
                if (arg3 instanceof String) {
                    logInfo("onModelResult: msg");
                    TaskScheduler.getInstance().sendMessage(arg3, 569, 1, 0);
                }

                startCheckTimer(false);

                cancelConnecting();
            } else if (arg2 == 14) {
                logInfo("need read email");
                scheduleRead(100L);
            }
        } else {
            if (arg2 == 9) {
                logWarn("onModelResult: keep alive failed");
                keepAliveTimerId = TaskScheduler.getInstance().sendDelayed(20_000L, keepAliveTimerId, handlerId);
            } else if (arg2 == 2) {
                logWarn("onModelResult: no network(reconnect)");
                // 关闭连接
                m.close();
                TaskScheduler.getInstance().resetTask(autoReadTimerId);
                autoReadTimerId = 0;
            } else if (arg2 == 1) {
                logWarn("onModelResult: request reconnect");

                cancelConnecting();

                String msg = TaskScheduler.getInstance().context.getResources().getString(StringResources.tips_email_connection_failed);
                TaskScheduler.getInstance().sendMessage(msg, 569, 0, 0);

                long delay = 0;
                if (arg3 instanceof Boolean && (Boolean) arg3) {
                    delay = 20_000L;
                    logInfo("request reconnect,reset timer-20s");
                }

                if (delay == 0) {
                    String dot = BaseApplication.getSettingItemsController().settings.getEmailReconnectDelay();
                    if (!TextUtils.isEmpty(dot))
                        delay = AppHelper.parseInt(dot, 0);
                    if (delay == 0)
                        delay = 30L;
                }

                TaskScheduler.getInstance().resetTask(autoReadTimerId);
                autoReadTimerId = 0; // 重置自动检查定时器

                connectTimerId = TaskScheduler.getInstance().sendDelayed(delay, connectTimerId, handlerId);
            } else if (arg2 == 10) {
                logInfo("onModelResult: connecting");
                if (!connecting) {
                    connecting = true;
                    TaskScheduler.getInstance().sendMessage(Boolean.TRUE, 568, 0, 0);
                }
            } else if (arg2 == 15) {
                reconnectTimerId = TaskScheduler.getInstance().sendDelayed(100L, reconnectTimerId, handlerId);
            }
        }
    }

    public final void cancelConnecting() {
        if (!connecting)
            return;
        connecting = false;
        TaskScheduler.getInstance().sendMessage(Boolean.FALSE, 568, 0, 0);
    }
}
