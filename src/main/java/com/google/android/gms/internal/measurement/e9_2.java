package com.google.android.gms.internal.measurement;

/**
 * The flag of the trigger URI group.
 */
public final class e9_2 {
    public static final PhenotypeValue c = new PhenotypeValue(Boolean.TRUE);

    private e9_2() {
    }
}
