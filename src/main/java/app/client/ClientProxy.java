package app.client;

import app.check.ConnectionScope;

import java.util.Set;

/**
 * The API client a connection serves: whether it needs sign-in, the scopes it asks for, fetching
 * its remote service and disconnecting it.
 */
public interface ClientProxy {
    boolean requiresSignIn();

    Set getRequiredScopes();

    void getRemoteService(ConnectionScope accountAccessor, Set scopes);

    void disconnect(String reason);
}
