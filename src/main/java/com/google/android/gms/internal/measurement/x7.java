package com.google.android.gms.internal.measurement;

/**
 * The flag of the collection.enable_session_stitching_token group.
 */
public final class x7 {
    public static final PhenotypeValue a = new PhenotypeValue(Boolean.FALSE);

    private x7() {
    }
}
