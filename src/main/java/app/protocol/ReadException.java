package app.protocol;

/**
 * A message could not be stored for sending.
 */
public class ReadException extends ProtocolException {
    public ReadException(int reasonCode) {
        super(reasonCode);
    }
}
