package localservice;

import android.app.Service;
import android.os.Binder;

/**
 * The binder a same-process service returns from onBind, giving the client the service itself.
 */
public final class LocalServiceBinder extends Binder {
    public final Service service;

    public LocalServiceBinder(Service service) {
        this.service = service;
    }
}
