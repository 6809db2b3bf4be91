package mqtt;

/** Told when an MQTT action has started or has failed. */
public interface MqttCallback {

    void onStarted(MqttActionToken mqttActionToken);

    void onFailed(MqttActionToken mqttActionToken, Exception ex);
}
