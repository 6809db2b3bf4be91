package com.google.android.gms.internal.measurement;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Receives one bundle as the answer to a request.
 */
public interface o0_2 extends IInterface {
    void r(Bundle bundle) throws RemoteException;
}
