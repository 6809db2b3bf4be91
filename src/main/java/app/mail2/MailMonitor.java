package app.mail2;

import app.mail.MailConfig;
import email2.EmailModel;
import log.LogManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import javax.mail.search.FlagTerm;

import com.sun.mail.imap.IMAPFolder;

/**
 * The IMAP long connection of one account: start opens it, checkNewMessages saves the unseen
 * messages into cacheDir and tells the model, stop closes it. Callers lock on this object.
 */
public final class MailMonitor {
    public String cacheDir;
    public MailConfig baseConfig;
    public EmailModel listener;
    public ImapMonitor connection;

    /** Opens a new connection; AuthenticationFailedException and the like go to the caller. */
    public synchronized void start() throws Exception {
        ImapMonitor imap = new ImapMonitor(this);
        imap.open(baseConfig);
        connection = imap;
    }

    public synchronized void stop() {
        if (connection != null) {
            connection.stop();
            connection = null;
        }
    }

    /** Number of messages saved, -1 on failure. */
    public synchronized int checkNewMessages() {
        if (connection == null) {
            return -1;
        }
        try {
            IMAPFolder folder = connection.getFolder2();
            Message[] messages = folder.search(new FlagTerm(new Flags(Flags.Flag.SEEN), false));
            new File(cacheDir).mkdirs();
            for (Message message : messages) {
                MailSource.saveMessage((MimeMessage) message, cacheDir);
                message.setFlag(Flags.Flag.SEEN, true);
            }
            String[] names = new File(cacheDir).list();
            if (names != null && names.length > 0 && listener != null) {
                listener.fetchEmails(new ArrayList<String>(Arrays.asList(names)));
            }
            return messages.length;
        } catch (Exception e) {
            LogManager.logException(e, false);
            return -1;
        }
    }
}
