package com.google.android.gms.internal.measurement;

import util.supplier.Supplier;

/**
 * A supplier of one value.
 */
public interface g6_2 extends Supplier {
}
