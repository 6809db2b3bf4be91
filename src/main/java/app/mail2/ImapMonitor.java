package app.mail2;

import app.mail.MailConfig;
import app.mail2.MailSource;
import log.LogManager;

import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPStore;

import javax.mail.Folder;
import javax.mail.MessagingException;
import javax.mail.event.MessageCountAdapter;
import javax.mail.event.MessageCountEvent;

/**
 * The open IMAP store and inbox of the long connection. idleLoop waits in IDLE and hands new
 * messages to the owner monitor.
 */
public final class ImapMonitor {
    public final MailMonitor owner;
    public IMAPStore store;
    public IMAPFolder folder;
    /** True while waiting in IDLE. */
    public volatile boolean idle;
    /** Set by stop; ends the idle loop. */
    public volatile boolean stopped;

    public ImapMonitor(MailMonitor owner) {
        this.owner = owner;
    }

    public void open(MailConfig config) throws MessagingException {
        store = (IMAPStore) MailSource.openSession(config).getStore("imap");
        store.connect(config.getHost(), config.port, config.getUsername(), config.getPassword());
        MailStoreManager.getInstance().store = store;
        try {
            getFolder2();
        } catch (MessagingException e) {
            try {
                store.close();
            } catch (Exception ce) {
                ce.printStackTrace();
            }
            if (MailStoreManager.getInstance().store == store) {
                MailStoreManager.getInstance().store = null;
            }
            folder = null;
            store = null;
            throw e;
        }
    }

    public boolean isStoreConnected() {
        return store != null && store.isConnected();
    }

    /** The inbox, opened read-write if it is not open. */
    public IMAPFolder getFolder2() throws MessagingException {
        if (folder == null) {
            folder = (IMAPFolder) store.getFolder("INBOX");
            folder.addMessageCountListener(new MessageCountAdapter() {
                @Override
                public void messagesAdded(MessageCountEvent e) {
                    LogManager.write("IMAP: messages added " + e.getMessages().length);
                    owner.checkNewMessages();
                }
            });
        }
        if (!folder.isOpen()) {
            folder.open(Folder.READ_WRITE);
        }
        return folder;
    }

    /**
     * Waits in IDLE until stopped. False when the folder can't be opened; throws what IDLE throws
     * ("IDLE not supported" among them).
     */
    public boolean idleLoop() throws MessagingException {
        IMAPFolder f;
        try {
            f = getFolder2();
        } catch (MessagingException e) {
            return false;
        }
        while (!stopped && f.isOpen()) {
            idle = true;
            try {
                f.idle(true);
            } finally {
                idle = false;
            }
        }
        return true;
    }

    public void stop() {
        stopped = true;
        try {
            if (folder != null && folder.isOpen()) {
                folder.close(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (store != null) {
                store.close();
                if (MailStoreManager.getInstance().store == store) {
                    MailStoreManager.getInstance().store = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        folder = null;
        store = null;
    }
}
