package app.measurement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The measurement flags used by the runtime, each with its name and default value.
 */
public final class Flags2 {
    public static final List<Flag> list = Collections.synchronizedList(new ArrayList<Flag>());

    public static final Flag prefsTaskInterval = new Flag("measurement.monitoring.sample_period_millis", 86400000L);
    public static final Flag jobDelay = new Flag("measurement.upload.initial_upload_delay_time", 15000L);
    public static final Flag reconnectDelay = new Flag("measurement.service_client.reconnect_millis", 5000L);
    public static final Flag sessionTimeout = new Flag("measurement.session.engagement_interval", 3600000L);
    public static final Flag triggerFetchBootDelay = new Flag("measurement.rb.attribution.client.min_time_after_boot_seconds", 90);
    public static final Flag enableTriggerUris = new Flag("measurement.rb.attribution.enable_trigger_redaction", false);

    private Flags2() {
    }

    /**
     * One flag: the value given to get, or the default when none is given.
     */
    public static final class Flag {
        public final String name;
        public final Object defaultValue;

        public Flag(String name, Object defaultValue) {
            this.name = name;
            this.defaultValue = defaultValue;
            list.add(this);
        }

        public Object get(Object override) {
            return override != null ? override : this.defaultValue;
        }
    }
}
