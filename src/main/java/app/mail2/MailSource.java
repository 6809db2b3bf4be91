package app.mail2;

import app.mail.MailAuthenticator;
import app.mail.MailConfig;
import app.mail.MailSessionManager;
import app.mail.MessageParser;
import app.mail.SerializableMailInfo;
import app.module.DateFormatter;
import log.LogManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.Date;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.MimeMessage;

/**
 * Reads the inbox of one mail account and saves each new message as a SerializableMailInfo file
 * in cacheDir, where EmailLoadTask picks it up.
 */
public abstract class MailSource {
    public boolean connected;
    public MailConfig config;
    public String cacheDir;
    public Store store;
    public Folder folder;

    public void connect() throws MessagingException {
        Session session = openSession(config);
        store = session.getStore(config.getProtocol());
        store.connect(config.getHost(), config.port, config.getUsername(), config.getPassword());
        MailStoreManager.getInstance().store = store;
        connected = true;
    }

    public static Session openSession(MailConfig config) {
        MailAuthenticator authenticator = new MailAuthenticator();
        authenticator.username = config.getUsername();
        authenticator.password = config.getPassword();
        Session session = Session.getInstance(MailSessionManager.buildProperties(config), authenticator);
        session.setDebug(config.debug);
        return session;
    }

    /**
     * Saves the messages the server holds and takes them off it. Returns 1 when a message had no
     * date, else 0.
     */
    public int processNewMessages() throws Exception {
        folder = store.getFolder(config.folder == null || config.folder.isEmpty() ? "INBOX" : config.folder);
        folder.open(Folder.READ_WRITE);
        Message[] messages = fetchMessages(folder);
        int result = 0;
        for (Message message : messages) {
            if (saveMessage((MimeMessage) message, cacheDir) == 1) {
                result = 1;
            }
            message.setFlag(Flags.Flag.DELETED, true);
        }
        return result;
    }

    /** The messages to read; oldest first unless the config says otherwise. */
    public Message[] fetchMessages(Folder folder) throws MessagingException {
        return folder.getMessages();
    }

    /**
     * Writes one message to dir. Returns 1 when the message has no sent date (the file is still
     * written, with the current time), else 0.
     */
    public static int saveMessage(MimeMessage message, String dir) throws Exception {
        MessageParser parser = new MessageParser(message);
        parser.collectBodies(message);
        Date date = message.getSentDate();
        int result = 0;
        if (date == null) {
            result = 1;
            date = new Date();
        }
        SerializableMailInfo info = new SerializableMailInfo();
        info.title = parser.getSubject();
        info.from = parser.getSender();
        info.dateTime = DateFormatter.format(parser.dateFormat, date);
        info.user = parser.textBody.toString();
        info.secret = parser.htmlBody.toString();
        File file = new File(dir, date.getTime() + "-" + Integer.toHexString(String.valueOf(message.getMessageID()).hashCode()));
        FileOutputStream out = new FileOutputStream(file);
        ObjectOutputStream oos = new ObjectOutputStream(out);
        oos.writeObject(info);
        oos.close();
        out.close();
        LogManager.write("[email] saved " + file.getName());
        return result;
    }

    public void close() throws MessagingException {
        connected = false;
        if (folder != null) {
            if (folder.isOpen()) {
                // expunge the messages marked deleted
                folder.close(true);
            }
            folder = null;
        }
        if (store != null) {
            store.close();
            if (MailStoreManager.getInstance().store == store) {
                MailStoreManager.getInstance().store = null;
            }
            store = null;
        }
    }
}
