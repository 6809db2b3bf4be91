package app.client;

/**
 * A pending API request whose result goes to an ApiCallback.
 */
public final class ApiRequest {
}
