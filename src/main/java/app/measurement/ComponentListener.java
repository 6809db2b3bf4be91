package app.measurement;

import android.os.Bundle;

/**
 * Hears events reported by a measurement component.
 */
public interface ComponentListener {
    void onEvent(String origin, String name, Bundle params);
}
