package com.google.android.gms.internal.measurement;

/**
 * The flags of the rb.attribution.service group.
 */
public final class o8 {
}
