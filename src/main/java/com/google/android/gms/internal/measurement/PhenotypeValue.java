package com.google.android.gms.internal.measurement;

/**
 * One measurement flag with a fixed value; b() reads it.
 */
public final class PhenotypeValue {
    public final Object value;

    public PhenotypeValue(Object value) {
        this.value = value;
    }

    public Object b() {
        return value;
    }
}
