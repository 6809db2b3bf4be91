package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Receives one bundle as the answer to a request.
 */
public interface BundleReceiver extends IInterface {
    void receive(Bundle bundle) throws RemoteException;
}
