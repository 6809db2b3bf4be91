package app.protocol;

import app.mail.MailConfig;

/**
 * Which mail protocol a config is for: 0 IMAP, 1 POP3, 2 SMTP.
 */
public final class ProtocolSettings {
    public final int protocolType;
    public MailConfig settings;
    public boolean trustAllCerts;

    public ProtocolSettings(int protocolType) {
        this.protocolType = protocolType;
    }

    /** IMAP settings. */
    public ProtocolSettings(MailConfig settings) {
        this.protocolType = 0;
        this.settings = settings;
    }
}
