package com.google.android.gms.internal.measurement;

/**
 * The flag of the sgtm.client.upload_on_backgrounded group.
 */
public final class n9_2 {
    public static final PhenotypeValue a = new PhenotypeValue(Boolean.FALSE);

    private n9_2() {
    }
}
