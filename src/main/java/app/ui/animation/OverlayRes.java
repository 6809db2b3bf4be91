/*
 * Holds one named int value, dim_overlay, as a mutable public static field.
 */
package app.ui.animation;

public abstract class OverlayRes {
    public static int dim_overlay = 2131493002;
}
