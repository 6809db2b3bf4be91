/*
 * Holds the int value that ExpandableFabController passes to AnimationUtils.loadInterpolator.
 */
package app.ui.animation;

public abstract class InterpolatorRes {
    public static int msf_interpolator = 2131427335;
}
