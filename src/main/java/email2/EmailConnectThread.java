/*
 * Reconnects or reuses a mail monitor on a background thread and reports each step through
 * postResult with a numeric id. A reason of 2 first tries to read new messages, and a reason of 1
 * first checks that the store is connected. If neither succeeds, the monitor is stopped and
 * restarted up to three times with growing pauses, then checked for new messages. Ids posted here
 * are 0 (fine), 10 (connecting), 12 (not idle), 4 (connected and read) and 5 (failed, with the
 * auth flag as data). The monitor reference is cleared after each run, so it must be set again
 * before the task is reused.
 */
package email2;

import app.mail2.ImapMonitor;
import app.mail2.MailMonitor;
import app.task3.BackgroundTask;
import log.LogManager;

import javax.mail.AuthenticationFailedException;

/**
 * Connect then start listening.
 *
 */
public final class EmailConnectThread extends BackgroundTask {
    public MailMonitor connection;
    // 1: check the idle connection, 2: read emails; otherwise reconnect
    public int reason;

    public static void log(String msg) {
        LogManager.write("CONNECT" + ":" + msg);
    }

    @Override
    public  String getTaskName() {
        return "EmailConnectThread";
    }

    @Override
    public void doWork() {
        if (connection == null) {
            // EmailModel answers a failed id 0 only by clearing its connecting flag.
            postResult(false, 0, null);
            return;
        }

        boolean authFailed = false;
        try {
            // If a reason-2 read fails, the reason-1 check is skipped and the code goes straight
            // to reconnecting.
            if (reason == 2) {
                if(readEmails()) return;
                log("read failed");
            }

            if (reason == 1) {
                if(handleConnected()) return;
                log("disconnected");
            }

            /* nothing to reuse: close the connection and reconnect */
            log("force close connection");
            // The monitor is stopped before any start attempt, and id 10 tells the model a
            // reconnect is under way.
            connection.stop();
            postResult(true, 10, null);

            Exception result = null;
            /* rebuild (build) connection */
            for (int failed = 1; failed <= 3; failed++) {
                try {
                    connection.start();
                    // Resetting result here lets a start that succeeds after earlier failures
                    // count as success.
                    result = null;
                    break;
                } catch (Exception ex) {
                    result = ex;
                    // An authentication failure ends the retries at once and skips the pause,
                    // since retrying with the same credentials would fail the same way.
                    if (ex instanceof AuthenticationFailedException) {
                        log("AUTH FAILED,NEED RESET TIMER");
                        authFailed = true;
                        break;
                    }
                }
                try {
                    // The pause also follows the third failure, so three failures cost 2 + 4 + 8 =
                    // 14 seconds before id 5 is posted.
                    Thread.sleep((1 << failed) * 1000);// 2s,4s,8s
                } catch (Exception consumed) {
                }
            }
            if (result != null) {
                log("connect failed");
                // The auth flag travels as data, and EmailModel reads it as a Boolean when it
                // tells its listener about the failure.
                postResult(false, 5, authFailed);
                return;
            }

            log("connect and read success");

            // A count of -1 is treated as failure: the freshly started monitor is stopped again
            // and id 5 is posted.
            if (connection.checkNewMessages() == -1) {
                // stop
                connection.stop();
                postResult(false, 5, null);
            } else {
                postResult(true, 4, null);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            log("connect exception");
            postResult(false, 5, null);
        } finally {
            // This also runs after the early returns inside the try, so the task never keeps the
            // monitor past one run.
            connection = null;
        }
    }

    /**
     * Returns true when the store is connected, after posting 0 and also 12 if the monitor is not
     * idling. Returns false to make doWork reconnect.
     */
    public boolean handleConnected()
    {
        boolean o;
        synchronized (this.connection)
        {
            ImapMonitor imap =
                    this.connection.connection;
            o = ((imap != null)
                    && (imap.isStoreConnected()));
        }

        if (o)
        {
            log("connected");
            postResult(true, 0, null);
            // The monitor's connection is read again under the lock because it may have changed
            // since the first check.
            synchronized (this.connection)
            {
                ImapMonitor imap =
                        this.connection.connection;
                o = ((imap != null)
                        && (imap.idle));
            }
            if (!o)
            {
                log("empty msg");
                postResult(true, 12, null);
            } else
            {
                log("process email");
            }


            return true;
        }
        return false;
    }

    /**
     * Returns true only if the store is connected and checkNewMessages does not return -1. In that
     * case it posts 10 and then 0. A thrown exception is logged and counts as false.
     */
    public boolean readEmails()
    {

        boolean bool;
        synchronized (this.connection)
        {
            ImapMonitor imap =
                    this.connection.connection;
            bool = ((imap != null)
                    && (imap.isStoreConnected()));
        }

        if (bool)
        {
            postResult(true, 10, null);

            try
            {
                log("read email....");
                if (this.connection.checkNewMessages() != -1)
                {
                    postResult(true, 0, null);
                    return true;
                } else
                {
                    log("read email exception");
                    return false;
                }


            } catch (Exception e)
            {
                log(e.toString());
                return false;
            }

        } else
        {
            log("read email failed. reconnect");

            return false;
        }
    }
}
