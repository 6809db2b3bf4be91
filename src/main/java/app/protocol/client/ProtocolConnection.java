package app.protocol.client;

import java.util.HashMap;

import app.control.PrintController;

/**
 * A client connection of the send protocol: its session, state and the messages in flight by
 * token.
 */
public final class ProtocolConnection {
    public final ProtocolSession session;
    public Object listener;
    public boolean connected;
    public final HashMap<Object, PrintController> inFlight = new HashMap<>();

    public ProtocolConnection(ProtocolSession session) {
        this.session = session;
    }

    public boolean isConnected() {
        return connected;
    }

    public void register(Object token, PrintController message) {
        synchronized (inFlight) {
            inFlight.put(token, message);
        }
    }
}
