package app.ids;

import com.google.android.material.R;

/**
 * Theme attribute ids read by the theme overlay and elevation overlay helpers, taken from the
 * material library's R.
 */
public abstract class ThemeAttrs {
    public static int theme = R.attr.theme;
    public static int materialThemeOverlay = R.attr.materialThemeOverlay;
    public static int elevationOverlayEnabled = R.attr.elevationOverlayEnabled;
    public static int elevationOverlayColor = R.attr.elevationOverlayColor;
    public static int elevationOverlayAccentColor = R.attr.elevationOverlayAccentColor;
    public static int colorSurface = R.attr.colorSurface;
}
