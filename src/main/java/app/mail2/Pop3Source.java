package app.mail2;

/**
 * Reads the inbox over POP3.
 */
public final class Pop3Source extends MailSource {
}
