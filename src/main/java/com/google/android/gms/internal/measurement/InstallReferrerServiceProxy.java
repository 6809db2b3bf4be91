package com.google.android.gms.internal.measurement;

import android.os.IBinder;

/**
 * Binder proxy of the install referrer service.
 */
public final class InstallReferrerServiceProxy extends BaseProxy implements InstallReferrerService {
    public InstallReferrerServiceProxy(IBinder binder) {
        super(binder, "com.google.android.finsky.externalreferrer.IGetInstallReferrerService", 0);
    }
}
