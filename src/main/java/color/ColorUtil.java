package color;

import androidx.core.graphics.ColorUtils;

/**
 * Color arithmetic for the themed buttons and backgrounds.
 */
public final class ColorUtil {
    /**
     * Per-thread XYZ scratch array for luminance checks, so repeated checks do not allocate.
     */
    public static final ThreadLocal<double[]> TEMP_ARRAY = new ThreadLocal<>();

    private ColorUtil() {
    }

    /**
     * Mixes ratio of other into color, e.g. (color, 0.3f, BLACK) darkens the color by 30%.
     */
    public static int blendColor(int color, float ratio, int other) {
        return ColorUtils.blendARGB(color, other, ratio);
    }

    /**
     * The color with its alpha replaced, 0 to 255.
     */
    public static int withAlpha(int color, int alpha) {
        return ColorUtils.setAlphaComponent(color, alpha);
    }

    /**
     * The foreground drawn over the background.
     */
    public static int compositeColors(int foreground, int background) {
        return ColorUtils.compositeColors(foreground, background);
    }
}
