package app.measurement;

/**
 * Starts the runtime's session tracking once at startup.
 */
public final class SessionStarter {
    public final AppRuntime runtime;

    public SessionStarter(AppRuntime runtime) {
        this.runtime = runtime;
    }

    public void start() {
        if (this.runtime.sessionTracker == null) {
            this.runtime.sessionTracker = new SessionTracker(this.runtime);
        }
        this.runtime.sessionTracker.start();
    }
}
