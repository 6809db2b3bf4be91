package z1;

/**
 * Outcome of an MQTT action, passed back with its result bundle.
 */
public enum Status {
    OK,
    ERROR
}
