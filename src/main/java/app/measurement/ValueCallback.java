package app.measurement;

import java.io.Serializable;

/**
 * Takes a value by code, and supplies one flag value.
 */
public interface ValueCallback {
    void onValue(int code, Serializable value);

    Object zza();
}
