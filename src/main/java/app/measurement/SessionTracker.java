package app.measurement;

import android.os.SystemClock;

/**
 * Tracks the current session on elapsed realtime: when it started and when it was last touched.
 */
public final class SessionTracker {
    public final AppRuntime runtime;
    public long startTime;
    public long lastTouch;
    public boolean started;

    public SessionTracker(AppRuntime runtime) {
        this.runtime = runtime;
    }

    public void start() {
        this.startTime = SystemClock.elapsedRealtime();
        this.lastTouch = this.startTime;
        this.started = true;
    }

    public void touch(long elapsedRealtime) {
        this.lastTouch = elapsedRealtime;
    }

    public void reset() {
        this.started = false;
        this.startTime = 0L;
        this.lastTouch = 0L;
    }
}
