package app.concurrent;

import app.check.ConnectionScope;
import app.client.ClientProxy;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The connection state of one API client: its key in the manager, the client, whether it is
 * connected, and the account and scopes used once signed in.
 */
public final class ClientConnection {
    public final Manager manager;
    public final Object apiKey;
    public final ClientProxy apiClient;
    public boolean connected;
    public ConnectionScope accountAccessor;
    public Set scopes;

    public ClientConnection(Manager manager, Object apiKey, ClientProxy apiClient) {
        this.manager = manager;
        this.apiKey = apiKey;
        this.apiClient = apiClient;
    }

    /**
     * The registered client handlers by key.
     */
    public static final class Manager {
        public final Map<Object, Object> clients = new ConcurrentHashMap<>();
    }
}
