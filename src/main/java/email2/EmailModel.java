/*
 * Drives one mail monitor through connect, listen, fetch, keep-alive and close by submitting tasks
 * to TaskManager and keeping each returned FutureTask so it can be removed later. Tasks report
 * back through onThreadResult with a numeric id. Successes are forwarded to the EmailManager
 * listener through onModelResult, and failures go to complexFailed, which may call connect again.
 * The flags closed, connecting and forceConnect decide whether a failure triggers a reconnect.
 * Once close has run, closed stays true and connect starts nothing more.
 */
package email2;

import android.text.TextUtils;

import com.google.android.gms.internal.measurement.StorageUtils;

import app.mail.MailConfig;
import app.mail2.MailMonitor;
import app.protocol.ProtocolSettings;
import app.task3.TaskManager;
import app.task3.ThreadResultListener;
import app.tasks.BackgroundTask;
import email.EmailManager;
import log.LogManager;

import java.util.ArrayList;
import java.util.concurrent.FutureTask;

public final class EmailModel implements ThreadResultListener {
    /**
     * Copied into a newly created monitor and passed as the payload of each filter task.
     */
    public String cacheDir;
    public MailMonitor connection;
    public EmailManager listener;
    public MailConfig config;

    public FutureTask connectTask;
    public FutureTask listenTask;
    public FutureTask fetchTask;
    public FutureTask closeTask;
    /**
     * Set by close and cleared when a connect succeeds with id 4.
     */
    public boolean connectPending;
    public boolean closed;
    public boolean forceConnect;
    /**
     * Passed to each filter task as its mode.
     */
    public int fetchCount;
    /**
     * True while a connect task is queued. It is cleared on success, on id 0, and on any failure
     * other than id 1.
     */
    public boolean connecting;
    public FutureTask keepAliveTask;

    public static void log(String msg) {
        LogManager.write("IMAP Model:" + msg);
    }

    public void close() {
        closed = true;
        connectPending = true;
        // The close task is built with the current monitor before connection is nulled below, so
        // it still stops that monitor in the background.
        EmailWorkerThread task = new EmailWorkerThread(connection);
        closeTask = TaskManager.getInstance().execute(task, null);

        if (connectTask != null) {
            TaskManager.getInstance().remove2(connectTask);
            connectTask = null;
        }
        cancelListening();
        cancelKeepAlive();
        if (fetchTask != null) {
            TaskManager.getInstance().remove2(fetchTask);
            fetchTask = null;
        }
        // With no listener, later task results are still handled here but no longer forwarded.
        listener = null;
        connection = null;
    }

    /* if listener trigger connect, it's reason connect */
    public boolean connect(int reason) {
        // Nothing resets closed while it is true, so after close this always returns false.
        if (closed) {
            log("already closed.");
            return false;
        }
        if (closeTask != null) {
            log("stop close old thread");
            TaskManager.getInstance().remove2(closeTask);
            this.closeTask = null;
        }
        closed = false;
        // Returns false without starting anything when StorageUtils.isNetworkAvailable() is false or the username, password
        // or host is empty.
        if (!StorageUtils.isNetworkAvailable()) {
            log("network disconnected");
            return false;
        }
        if ((TextUtils.isEmpty(config.getUsername()))
                || (TextUtils.isEmpty(config.getPassword())) || (TextUtils.isEmpty(config.getHost()))) {
            /* config not ready */
            return false;
        }

        // The monitor is created once and reused on later calls, while its config and listener are
        // set again on each call.
        if (connection == null) {
            connection = new MailMonitor();
            connection.cacheDir = this.cacheDir;
        }
        connection.baseConfig = config;
        // the settings object is built but not kept
        new ProtocolSettings(connection.baseConfig).trustAllCerts = connection.baseConfig.trustAllCerts;
        // Task results and monitor events come back to onThreadResult on this model.
        connection.listener = this;
        EmailConnectThread connectThread = new EmailConnectThread();

        connectThread.connection = connection;
        connectThread.reason = reason;
        this.connectTask = TaskManager.getInstance().execute(connectThread, this);
        // True only when TaskManager returned a task, and this is also the value returned.
        connecting = connectTask != null;
        return connecting;
    }

    /**
     * Returns true when there is no monitor or config yet. Otherwise, for example, equal host,
     * username, password and trustAllCerts but ports 993 and 143 give true.
     */
    public boolean isConfigChanged(MailConfig baseConfig) {
        if ((connection == null) || (connection.baseConfig == null)) {
            return true;
        }
        return (baseConfig.port != connection.baseConfig.port)
                || (!baseConfig.getHost().equals(connection.baseConfig.getHost()))
                || (baseConfig.trustAllCerts != connection.baseConfig.trustAllCerts)
                || (!baseConfig.getUsername().equals(connection.baseConfig.getUsername()))
                || (!baseConfig.getPassword().equals(connection.baseConfig.getPassword()));
    }

    /*
     * Starts the listen task; unless forced, a running one is kept.
     */
    public void startListening(boolean force) {
        if (closed)
            return;
        // A call that is not forced keeps a running listen task.
        if ((!force) && (listenTask != null)) {
            log("listen thread opened");
            return;
        }
        // A forced call replaces any existing listen task with one built from the current monitor.
        cancelListening();
        BackgroundTask task = new BackgroundTask(connection, 2);
        listenTask = TaskManager.getInstance().execute(task, this);
    }

    /**
     * Forwards the id as a failure (success false), with reason as the data.
     */
    public void notifyResult(int id, Boolean reason) {
        if (listener != null)
            listener.onModelResult(0, false, id, reason, "");

    }

    public void cancelKeepAlive()
    {
        if (keepAliveTask != null)
        {
            TaskManager.getInstance().remove2(keepAliveTask);
            keepAliveTask = null;
        }
    }

    public void cancelListening()
    {
        if (listenTask != null)
        {
            TaskManager.getInstance().remove2(listenTask);
            listenTask = null;
        }
    }

    public void fetchEmails(ArrayList msgs)
    {
        if (msgs != null)
        {
            log("email num:" + msgs.size());
            // A non-empty list starts a filter task, which gets cacheDir and fetchCount rather
            // than the list.
            if (msgs.size() > 0)
            {
                EmailFilterTask filterTask = new EmailFilterTask(0);
                filterTask.extra = null;
                filterTask.payload = this.cacheDir;
                filterTask.mode = fetchCount;

                this.fetchTask = TaskManager.getInstance().execute(filterTask, this);
                return;
            }
        }
        if (listener != null) {
            // A null or empty list is reported as id 11, the same id used for an empty server
            // reply.
            listener.onModelResult(0, true, 11, "Server replies with empty content ", "");
        }

    }


    @Override
    public void onThreadResult(Object source, boolean result, int id, Object data) {

        if (result) {
            // Id 4 (connected and read) clears all three connect flags and forces a fresh listen
            // task before telling the listener.
            if (id == 4) {
                log("connect success");
                connecting = false;
                forceConnect = false;
                connectPending = false;
                startListening(true);// connected, start listening
                if (listener != null) {
                    listener.onModelResult(0, true, id, null, "");
				}
            } else if (id == 8) {
                // On id 8 (keep-alive sent), the keep-alive task is dropped, since its single run
                // is done.
                cancelKeepAlive();
                if (listener != null) {
                    listener.onModelResult(0, true, id, null, "");
				}
                log("keep alive success");
            } else if (id == 3) {
                log("new emails");
                // Id 3 means new mail: the finished fetch task is dropped and data is passed on
                // unchanged.
                if (fetchTask != null) {
                    TaskManager.getInstance().remove2(fetchTask);
                    fetchTask = null;
                }
                if (listener != null) {
                    listener.onModelResult(0, true, 3, data, "");
				}

            } else if (id == 0) {
                log("normal");
                connecting = false;
                forceConnect = false;
                // Id 0 keeps a running listen task and starts one only if none exists.
                startListening(false);
            } else if (id == 10)
            {
                log("connecting....");
                // Progress id 10 goes through notifyResult, so the listener receives it with
                // success false.
                notifyResult(id, null);
            } else if (id == 12)
            {
                log("empty email");
                // Id 12 (monitor not idling) is reported to the listener as id 11.
                forceConnect = false;
                if (listener != null)
                    listener.onModelResult(0, true, 11, "Server replies with empty content ", "");
            } else if (id == 13)
            {
                cancelListening();
            }


        } else {  // mail failed
            // Kept for id 1 so a queued connect task is not started a second time.
            if (id != 1) {
                connecting = false;
            }
            complexFailed(id, data);
        }

    }

    /**
     * Id 1 is an idle failure, id 5 a connect failure and id 9 a keep-alive failure. Other ids are
     * ignored here.
     */
    private void complexFailed(int id, Object data)
    {

        if (id == 1) {
            cancelListening();

            // While a forced connect is in progress, or another connect is queued, the idle
            // failure is only logged.
            if (forceConnect) {
                log("reconnect (force connecting....)");
            } else {
                if ((!connecting) && (!closed)) {
                    log("idle failed, reconnect");
                    // If the reconnect is refused (no network, missing config, closed, or no
                    // task), the listener gets id 1 with false unless the model is closed.
                    if (!connect(1)) {
                        if (this.closed) {
                            log("email model is closed,no need to reconnect");
                        } else {
                            notifyResult(1, Boolean.valueOf(false));
                        }
                    }
                }
            }

        } else if (id == 5) {
            forceConnect = false;
            // The failed connect task is removed so connectTask no longer points at it.
            if (connectTask != null) {
                TaskManager.getInstance().remove2(connectTask);
                connectTask = null;
            }
            log("connect failed,false");
            boolean authFailed = false;
            // EmailConnectThread posts the auth flag as a Boolean, and any other data counts as
            // false.
            if ((data instanceof Boolean)) {
                authFailed = ((Boolean) data).booleanValue();
            }
            if (closed) {
                log("email model is closed,no need to reconnect");
            } else {
                notifyResult(1, Boolean.valueOf(authFailed));
            }


        } else if (id == 9) {
            cancelKeepAlive();
            if (forceConnect) {
                log("keep alive failed. (force connecting....)");
            } else {
                // A keep-alive failure is reported as id 9 when the network is up and as id 2 when
                // it is down.
                if (StorageUtils.isNetworkAvailable()) {
                    log("keep alive failed");
                    notifyResult(id, null);
                } else {
                    notifyResult(2, null);
                }
            }
        }
    }

}
