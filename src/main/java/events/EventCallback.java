package events;

import java.io.Serializable;

/**
 * Receives a plain event (a) and result codes with an optional payload (f).
 */
public interface EventCallback {
    void a();

    void f(int code, Serializable payload);
}
