package app.gms.util;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailabilityLight;

/**
 * Play services availability; d is the shared instance.
 */
public final class c_2 {
    public static final c_2 d = new c_2();

    /**
     * 0 when Google Play services of at least minVersion are there, else its error code.
     */
    public int c(Context context, int minVersion) {
        return GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context, minVersion);
    }
}
