/*
 * Connection callbacks: onConnected, and onConnectionSuspended, which takes an int argument.
 */
package app.connect;

public interface ConnectionCallbacks {
    void onConnectionSuspended(int i);

    void onConnected();
}
