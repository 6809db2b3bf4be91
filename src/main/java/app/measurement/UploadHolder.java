package app.measurement;

/**
 * Starts an upload controller's components once it is set up.
 */
public final class UploadHolder {
    public final TriggerHandler controller;

    public UploadHolder(TriggerHandler controller) {
        this.controller = controller;
    }
}
