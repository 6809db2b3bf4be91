package app.measurement;

import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.os.ResultReceiver;

import app.http.ItemDispatcher;

import java.util.ArrayList;
import java.util.List;

/**
 * A media browser request run on the service's thread. The subscription form records the
 * subscribed media id with its token; the custom action form answers its receiver with an error,
 * as the service defines no custom actions.
 */
public final class MqttCallbackAdapter implements Runnable {
    public static final List<Object[]> subscriptions = new ArrayList<>();

    public final ItemDispatcher dispatcher;
    public final Object callbacks;
    public final String id;
    public final IBinder token;
    public final Bundle extras;
    public final ResultReceiver receiver;
    public final int kind;

    public MqttCallbackAdapter(ItemDispatcher dispatcher, Object callbacks, String mediaId, IBinder token, Bundle options) {
        this.dispatcher = dispatcher;
        this.callbacks = callbacks;
        this.id = mediaId;
        this.token = token;
        this.extras = options;
        this.receiver = null;
        this.kind = 3;
    }

    public MqttCallbackAdapter(ItemDispatcher dispatcher, Object callbacks, String action, Bundle extras, ResultReceiver receiver, int kind) {
        this.dispatcher = dispatcher;
        this.callbacks = callbacks;
        this.id = action;
        this.token = null;
        this.extras = extras;
        this.receiver = receiver;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (this.receiver != null) {
            this.receiver.send(-1, null);
            return;
        }
        synchronized (subscriptions) {
            subscriptions.add(new Object[] {this.callbacks, this.id, this.token, this.extras});
        }
    }
}
