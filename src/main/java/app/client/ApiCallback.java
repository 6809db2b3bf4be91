package app.client;

/**
 * Receives the result of an API request.
 */
public interface ApiCallback {
}
