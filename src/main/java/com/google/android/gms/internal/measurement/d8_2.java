package com.google.android.gms.internal.measurement;

/**
 * The flag of the dma_consent.service_dcu_event group.
 */
public final class d8_2 {
    public static final PhenotypeValue a = new PhenotypeValue(Boolean.TRUE);

    private d8_2() {
    }
}
