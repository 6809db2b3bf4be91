/*
 * Abstract factory extending DeviceInfo: subclasses build a ConnectionClient from a context, a
 * looper, a ComponentHost, an untyped options object, and the connection and failure callbacks.
 */
package app.client;

import android.content.Context;
import android.os.Looper;

import app.connect.ConnectionCallbacks;
import app.connect.ConnectionClient;
import app.connect.OnConnectionFailedListener;
import app.dispatch.ComponentHost;

import com.google.android.gms.internal.measurement.DeviceInfo;

public abstract class ClientBuilder extends DeviceInfo {

    public abstract ConnectionClient createClient(Context context, Looper looper, ComponentHost componentHost, Object obj, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener onConnectionFailedListener);

}
