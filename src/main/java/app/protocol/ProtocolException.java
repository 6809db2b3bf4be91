package app.protocol;

/**
 * A failure of the message protocol, with its reason code (32104: client not connected).
 */
public class ProtocolException extends Exception {
    public final int reasonCode;

    public ProtocolException(int reasonCode) {
        super("Protocol error " + reasonCode);
        this.reasonCode = reasonCode;
    }
}
