package z1;

import android.os.Bundle;

/**
 * One MQTT client connection, known to the service by its client handle.
 */
public final class MqttConnection {

    /** Receives the outcome of each action taken on a connection. */
    public interface ResultCallback {
        void callbackToActivity(String clientHandle, Status status, Bundle resultBundle);
    }

    public final String clientHandle;
    public final ResultCallback service;

    public MqttConnection(String clientHandle, ResultCallback service) {
        this.clientHandle = clientHandle;
        this.service = service;
    }
}
