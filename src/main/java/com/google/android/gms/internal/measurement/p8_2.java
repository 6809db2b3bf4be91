package com.google.android.gms.internal.measurement;

/**
 * The flag of the rb.attribution.service group.
 */
public final class p8_2 {
    public static final PhenotypeValue a = new PhenotypeValue(Boolean.TRUE);

    private p8_2() {
    }
}
