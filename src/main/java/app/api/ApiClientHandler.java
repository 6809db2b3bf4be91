package app.api;

import com.google.android.gms.common.ConnectionResult;

/**
 * The side of an API client connection that is told when connecting failed.
 */
public interface ApiClientHandler {
    void onConnectionFailed(ConnectionResult result, Exception exception);
}
