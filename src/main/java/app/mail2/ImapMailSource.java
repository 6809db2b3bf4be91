package app.mail2;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.search.FlagTerm;

/**
 * Reads the unseen messages of the inbox over IMAP.
 */
public final class ImapMailSource extends MailSource {
    @Override
    public Message[] fetchMessages(Folder folder) throws MessagingException {
        return folder.search(new FlagTerm(new Flags(Flags.Flag.SEEN), false));
    }
}
