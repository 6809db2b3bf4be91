package app.protocol;

import app.control.PrintController;

/**
 * One message to send and the token that tracks its delivery.
 */
public final class ProtocolRequest {
    public final PrintController message;
    public final Object token;

    public ProtocolRequest(PrintController message, Object token) {
        this.message = message;
        this.token = token;
    }
}
