package app.client;

import app.connect.ConnectionClient;

/**
 * Holds the connection client of one API and disconnects it.
 */
public final class ClientWrapper {
    public final ConnectionClient client;

    public ClientWrapper(ConnectionClient client) {
        this.client = client;
    }

    public void disconnect() {
        client.disconnect();
    }
}
