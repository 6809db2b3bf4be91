package com.google.android.gms.internal.measurement;

import android.os.IBinder;

/**
 * Binder proxy of the install referrer service.
 */
public final class a0_2 extends BaseProxy implements c0_2 {
    public a0_2(IBinder binder) {
        super(binder, "com.google.android.finsky.externalreferrer.IGetInstallReferrerService", 0);
    }
}
