package androidx.media;

import android.os.IBinder;
import android.os.Messenger;

import java.util.HashMap;
import java.util.Map;

/**
 * One client connected to a media browser service; when its binder dies it is dropped from the
 * service's connection map.
 */
public final class a_2 {
    public final Service d;
    public final Callbacks b;

    public a_2(Service service, Callbacks callbacks) {
        this.d = service;
        this.b = callbacks;
    }

    /** The service side: its connections by client binder. */
    public static final class Service {
        public final Map<IBinder, a_2> n = new HashMap<>();
    }

    /** The client's messenger. */
    public static final class Callbacks {
        public final Messenger a;

        public Callbacks(Messenger messenger) {
            this.a = messenger;
        }
    }
}
