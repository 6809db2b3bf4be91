package app.measurement;

/**
 * Gives queries access to the trigger handler they run on.
 */
public final class AppHolder {
    public final TriggerHandler app;

    public AppHolder(TriggerHandler app) {
        this.app = app;
    }
}
