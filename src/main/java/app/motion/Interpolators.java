package app.motion;

import android.view.animation.LinearInterpolator;

/**
 * Shared interpolator instances.
 */
public final class Interpolators {
    public static final LinearInterpolator LINEAR = new LinearInterpolator();

    private Interpolators() {
    }
}
