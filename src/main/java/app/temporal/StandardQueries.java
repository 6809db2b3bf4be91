package app.temporal;

import app.measurement.SettingValueHandler;

/**
 * The standard queries: the strict zone id and the precision.
 */
public final class StandardQueries {
    public static final FieldQuery ZONE_ID = new SettingValueHandler(15);
    public static final FieldQuery PRECISION = new SettingValueHandler(16);

    private StandardQueries() {
    }
}
