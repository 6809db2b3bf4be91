package com.google.android.gms.internal.measurement;

import android.os.IInterface;

/**
 * The install referrer service.
 */
public interface c0_2 extends IInterface {
}
