/*
 * Receives a request's result: a status code, any IOException and the body bytes.
 */
package app.measurement;

import java.io.IOException;

public interface ResponseCallback {
    void onResult(int code, IOException error, byte[] body);
}
