package app.measurement;

/**
 * Connection callbacks of the measurement service, for one client.
 */
public final class ServiceConnector {
    public final ConsentManager manager;

    public ServiceConnector(ConsentManager manager) {
        this.manager = manager;
    }
}
