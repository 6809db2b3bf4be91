package app.measurement;

/**
 * Flags read by the upload paths, with their defaults.
 */
public final class MeasurementFlags {
    public static final Flags2.Flag SGTM_UPLOAD = new Flags2.Flag("measurement.sgtm.upload_queue", false);
    public static final Flags2.Flag SGTM_UPLOAD_LATENCY = new Flags2.Flag("measurement.sgtm.batch.retry_interval", 1800000L);
    public static final Flags2.Flag TRIGGER_URI_MAX_AGE = new Flags2.Flag("measurement.rb.attribution.max_trigger_uris_age", 0L);
    public static final Flags2.Flag UPLOAD_INTERVAL = new Flags2.Flag("measurement.upload.interval", 3600000L);

    private MeasurementFlags() {
    }
}
