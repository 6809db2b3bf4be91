package com.google.android.gms.internal.measurement;

/**
 * The flag of the client.sessions.enable_fix_background_engagement group.
 */
public final class t9_2 {
    public static final PhenotypeValue a = new PhenotypeValue(Boolean.FALSE);

    private t9_2() {
    }
}
