package app.mail3;

import android.text.TextUtils;

import app.mail.MailConfig;
import app.mail2.MailSource;

import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends a text mail over SMTP from the configured account to the address held in config.folder.
 */
public final class MailSender {
    public MailConfig config;
    public Transport transport;

    /** False when there is no config or no recipient. */
    public boolean sendMail(String subject, String content) throws Exception {
        if (config == null || TextUtils.isEmpty(config.folder)) {
            return false;
        }
        Session session = MailSource.openSession(config);
        MimeMessage message = new MimeMessage(session);
        message.setFrom(new InternetAddress(config.getUsername()));
        message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(config.folder));
        message.setSubject(subject == null ? "" : subject, "UTF-8");
        message.setText(content == null ? "" : content, "UTF-8");
        message.saveChanges();
        transport = session.getTransport("smtp");
        transport.connect(config.getHost(), config.port, config.getUsername(), config.getPassword());
        transport.sendMessage(message, message.getAllRecipients());
        return true;
    }
}
