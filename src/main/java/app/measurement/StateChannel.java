package app.measurement;

/**
 * Carries the upload state from the controller to whoever reads the flags.
 */
public final class StateChannel {
    public volatile int state;
}
