package app.mail2;

import com.sun.mail.iap.ProtocolException;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.protocol.IMAPProtocol;

/**
 * Sends NOOP on the connection of an IMAP monitor, to keep it open.
 */
public final class KeepAliveCommand implements IMAPFolder.ProtocolCommand {
    public final ImapMonitor monitor;

    public KeepAliveCommand(ImapMonitor monitor) {
        this.monitor = monitor;
    }

    @Override
    public Object doCommand(IMAPProtocol protocol) throws ProtocolException {
        protocol.simpleCommand("NOOP", null);
        return null;
    }
}
