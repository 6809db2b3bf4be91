package app.connect;

import com.google.android.gms.common.ConnectionResult;

/**
 * Receives the ConnectionResult for a failed connection attempt.
 */
public interface OnConnectionFailedListener {
    void onConnectionFailed(ConnectionResult failure);
}
