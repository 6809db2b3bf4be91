package mqtt;

/** Token of one asynchronous MQTT action (connect, subscribe), handed to its callbacks. */
public interface MqttActionToken {
}
