package app.measurement;

/**
 * A job repeated at a fixed interval; the last run is kept in the measurement preferences.
 */
public final class PeriodicTask {
    public final AppPreferences owner;
    public final long interval;
    public final LongPreference lastRun;

    public PeriodicTask(AppPreferences owner, long interval) {
        this.owner = owner;
        this.interval = interval;
        this.lastRun = new LongPreference(owner, "health_monitor:start", 0L);
    }

    /**
     * True when no run was recorded or the interval has passed since the last one.
     */
    public boolean isDue(long now) {
        long last = this.lastRun.get();
        return last == 0L || now - last >= this.interval;
    }

    public void markRun(long now) {
        this.lastRun.set(now);
    }
}
