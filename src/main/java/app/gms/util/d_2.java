package app.gms.util;

import com.google.android.gms.common.GoogleApiAvailabilityLight;

/**
 * The Google Play services version this app is built against.
 */
public final class d_2 {
    public static final int a = GoogleApiAvailabilityLight.GOOGLE_PLAY_SERVICES_VERSION_CODE;

    private d_2() {
    }
}
