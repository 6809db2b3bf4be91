package app.measurement;

/**
 * Options given when an upload controller is set up.
 */
public final class UploadOptions {
    public final boolean immediate;

    public UploadOptions(boolean immediate) {
        this.immediate = immediate;
    }
}
