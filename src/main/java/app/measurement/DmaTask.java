package app.measurement;

/**
 * Sends the current app info, with its DMA consent, to the measurement service.
 */
public final class DmaTask implements Runnable {
    public final ConsentManager manager;
    public final int kind;

    public DmaTask(ConsentManager manager, int kind) {
        this.manager = manager;
        this.kind = kind;
    }

    @Override
    public void run() {
        MeasurementService service = this.manager.service;
        if (service != null) {
            service.setFlags(this.manager.buildAppInfo(false));
        }
    }
}
