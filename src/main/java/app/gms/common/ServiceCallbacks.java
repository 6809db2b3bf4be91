package app.gms.common;

/**
 * Receives the remote service once the connection hands it over.
 */
public interface ServiceCallbacks {
}
