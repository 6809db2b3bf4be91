/*
 * Exception for a failed connection that carries its Status up through StatusException.
 */
package app.connect;

import com.google.android.gms.common.api.Status;

public final class ConnectionStatusException extends app.gms.util.StatusException {

    public ConnectionStatusException(Status status) {
        super(status);
    }

}
