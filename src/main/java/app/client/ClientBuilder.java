package app.client;

import android.content.Context;
import android.os.Looper;

import app.connect.ConnectionCallbacks;
import app.connect.ConnectionClient;
import app.connect.OnConnectionFailedListener;
import app.dispatch.ComponentHost;

import com.google.android.gms.internal.measurement.s4_2;

public abstract class ClientBuilder extends s4_2 {

    /**
     * Creates the connection client on the given looper, wiring both the connection and failure
     * callbacks.
     */
    public abstract ConnectionClient createClient(Context context, Looper looper, ComponentHost componentHost, Object obj, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener onConnectionFailedListener);

}
