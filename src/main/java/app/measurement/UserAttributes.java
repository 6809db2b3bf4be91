package app.measurement;

import android.os.Bundle;

/**
 * The current screen attributes added to engagement events.
 */
public final class UserAttributes {
    public final AppRuntime runtime;
    public ScreenInfo currentScreen;

    public UserAttributes(AppRuntime runtime) {
        this.runtime = runtime;
    }

    /**
     * Empty when disabled or when no screen is set.
     */
    public Bundle getAttributes(boolean disabled) {
        Bundle bundle = new Bundle();
        ScreenInfo screen = this.currentScreen;
        if (disabled || screen == null) {
            return bundle;
        }
        if (screen.screenName != null) {
            bundle.putString("_sn", screen.screenName);
        }
        if (screen.screenClass != null) {
            bundle.putString("_sc", screen.screenClass);
        }
        bundle.putLong("_si", screen.screenId);
        return bundle;
    }
}
