package app.gms.common;

import java.util.Set;

/**
 * A request for a remote service: the service id and the scopes asked for.
 */
public final class ServiceRequest {
    public final int serviceId;
    public Set scopes;

    public ServiceRequest(int serviceId) {
        this.serviceId = serviceId;
    }
}
