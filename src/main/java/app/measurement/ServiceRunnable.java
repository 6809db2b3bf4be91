package app.measurement;

import android.os.IBinder;

import app.http.ItemDispatcher;

import java.util.Iterator;

/**
 * A media browser unsubscribe run on the service's thread: drops the subscriptions of the media
 * id made with the token.
 */
public final class ServiceRunnable implements Runnable {
    public final ItemDispatcher dispatcher;
    public final Object callbacks;
    public final String mediaId;
    public final IBinder token;
    public final int kind;

    public ServiceRunnable(ItemDispatcher dispatcher, Object callbacks, String mediaId, IBinder token, int kind) {
        this.dispatcher = dispatcher;
        this.callbacks = callbacks;
        this.mediaId = mediaId;
        this.token = token;
        this.kind = kind;
    }

    @Override
    public void run() {
        synchronized (MqttCallbackAdapter.subscriptions) {
            Iterator<Object[]> it = MqttCallbackAdapter.subscriptions.iterator();
            while (it.hasNext()) {
                Object[] entry = it.next();
                if (entry[2] == this.token && (this.mediaId == null || this.mediaId.equals(entry[1]))) {
                    it.remove();
                }
            }
        }
    }
}
