package com.google.android.gms.internal.measurement;

/**
 * The flags of the dma_consent.service_dcu_event group.
 */
public final class c8 {
}
