package com.google.android.gms.internal.measurement;

/**
 * The config flags read by the measurement settings, with their defaults.
 */
public final class ConfigFlags {
    public static final PhenotypeValue l = new PhenotypeValue("FA");
    public static final PhenotypeValue n = new PhenotypeValue("https");
    public static final PhenotypeValue N = new PhenotypeValue("app-measurement.com");
    public static final PhenotypeValue h = new PhenotypeValue("https://app-measurement.com/a");
    public static final PhenotypeValue l0 = new PhenotypeValue(100L);
    public static final PhenotypeValue k0 = new PhenotypeValue(65536L);
    public static final PhenotypeValue r = new PhenotypeValue(65536L);
    public static final PhenotypeValue K = new PhenotypeValue(1000L);
    public static final PhenotypeValue O = new PhenotypeValue(100000L);
    public static final PhenotypeValue s0 = new PhenotypeValue(1000L);
    public static final PhenotypeValue t = new PhenotypeValue(50000L);
    public static final PhenotypeValue A = new PhenotypeValue(86400000L);
    public static final PhenotypeValue J = new PhenotypeValue(43200000L);
    public static final PhenotypeValue R = new PhenotypeValue(3600000L);
    public static final PhenotypeValue I = new PhenotypeValue(3600000L);
    public static final PhenotypeValue f0 = new PhenotypeValue(10000L);
    public static final PhenotypeValue h0 = new PhenotypeValue(1000L);
    public static final PhenotypeValue i = new PhenotypeValue(500L);
    public static final PhenotypeValue y = new PhenotypeValue(60000L);
    public static final PhenotypeValue F = new PhenotypeValue(1800000L);
    public static final PhenotypeValue m = new PhenotypeValue(15000L);
    public static final PhenotypeValue H = new PhenotypeValue(2419200000L);

    private ConfigFlags() {
    }
}
