package app.measurement;

/**
 * Consent data waiting to be applied; it is kept in the preferences until the runtime is ready.
 */
public final class ConsentState {
    public final AppRuntime runtime;

    public ConsentState(AppRuntime runtime) {
        this.runtime = runtime;
    }

    public boolean hasPending() {
        AppPreferences preferences = this.runtime.preferences;
        return preferences != null && preferences.initialized && preferences.pendingConsentData.get() != null;
    }

    public boolean isReady() {
        return this.runtime.initialized;
    }
}
