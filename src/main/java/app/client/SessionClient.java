/*
 * A ConnectionClient that adds one no-argument callback, onSessionReady.
 */
package app.client;

import app.connect.ConnectionClient;

public interface SessionClient extends ConnectionClient {
    void onSessionReady();
}
