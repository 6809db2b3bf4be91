package app.measurement;

/**
 * The app lifecycle part of the runtime: sessions, screen engagement and whether the app is in
 * the background.
 */
public final class AppComponent extends InitializableComponent {
    public final SessionTracker sessionTracker;
    public final ScreenEngagementTracker tracker;
    public boolean inBackground;

    public AppComponent(AppRuntime appRuntime) {
        super(appRuntime);
        this.sessionTracker = new SessionTracker(appRuntime);
        this.tracker = new ScreenEngagementTracker(this);
    }

    @Override
    public boolean onInitialize() {
        return false;
    }

    // ensureInit and checkInitialized under the names ItemDispatcher uses.
    public void verifyThread() {
        ensureInit();
    }

    public void verifyReady() {
        checkInitialized();
    }
}
