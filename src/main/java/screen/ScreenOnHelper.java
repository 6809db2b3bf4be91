package screen;

import android.app.Activity;

/**
 * Undoes AppHelper.showOverLockScreen from API 27: the activity no longer shows over the lock screen nor turns the
 * screen on.
 */
public final class ScreenOnHelper {
    private ScreenOnHelper() {
    }

    public static void clearTurnScreenOn(Activity activity) {
        activity.setShowWhenLocked(false);
        activity.setTurnScreenOn(false);
    }
}
