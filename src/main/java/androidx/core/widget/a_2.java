package androidx.core.widget;

/**
 * Ramp for an auto-scroll: the value climbs from 0 to 1 after start (e) and falls back to 0 over
 * i ms after stop (g); d is the speed in pixels per ms at full value.
 */
public final class a_2 {
    public float d = 1.0f;
    // start time
    public long e;
    // time of the last delta taken
    public long f;
    // stop time, or -1 while running
    public long g = -1L;
    // value when the stop came
    public float h;
    // ramp-down length in ms
    public int i = 500;
    // ramp-up length in ms
    public int rampUp = 500;

    /**
     * The ramp value at time now, between 0 and 1.
     */
    public float a(long now) {
        if (now < e) {
            return 0.0f;
        }
        if (g < 0L || now < g) {
            long elapsed = now - e;
            return 0.5f * Math.min(1.0f, Math.max(0.0f, elapsed / (float) rampUp));
        }
        long elapsedSinceStop = now - g;
        return (1.0f - h) + h * Math.min(1.0f, Math.max(0.0f, elapsedSinceStop / (float) i));
    }
}
