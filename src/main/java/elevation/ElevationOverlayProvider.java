package elevation;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import app.ids.ThemeAttrs;

import app.module.DateFormatter;

import app.cache3.ViewHelper;

import color.ColorUtil;

/**
 * Applies an overlay tint to colours equal to the theme's surface colour. Theme values are read
 * once here, so later theme changes are not picked up.
 */
public final class ElevationOverlayProvider {
    /**
     * 2% of 255 rounded: round(5.1) = 5.
     */
    public static final int DEFAULT_ALPHA = Math.round(255 * 0.02f);
    public final int accentColor;
    public final int surfaceColor;
    public final float density;
    public final boolean enabled;
    public final int overlayColor;

    public ElevationOverlayProvider(Context context) {
        boolean overlayEnabled = false;
        TypedValue value = DateFormatter.resolveThemeAttr(context, ThemeAttrs.elevationOverlayEnabled);
        // Type 18 is TypedValue.TYPE_INT_BOOLEAN, so only a boolean attribute that is true turns
        // the overlay on.
        if (value != null && value.type == 18 && value.data != 0) {
            overlayEnabled = true;
        }
        int overlayColor2 = ViewHelper.getThemeInt(context, ThemeAttrs.elevationOverlayColor, 0);
        int accentColor2 = ViewHelper.getThemeInt(context, ThemeAttrs.elevationOverlayAccentColor, 0);
        int surfaceColor2 = ViewHelper.getThemeInt(context, ThemeAttrs.colorSurface, 0);
        float density = context.getResources().getDisplayMetrics().density;
        this.enabled = overlayEnabled;
        this.overlayColor = overlayColor2;
        this.accentColor = accentColor2;
        this.surfaceColor = surfaceColor2;
        this.density = density;
    }

    public final int compositeOverlay(int color, float elevation) {
        float pxToDp;
        // The surface check ignores alpha, so a translucent surface colour still qualifies. Any
        // other colour comes back unchanged.
        if (!this.enabled || ColorUtil.withAlpha(color, 255) != this.surfaceColor) {
            return color;
        }
        // Overlay alpha grows logarithmically with the elevation in dp, capped at 1.
        if (this.density <= 0.0f || elevation <= 0.0f) {
            pxToDp = 0.0f;
        } else {
            // For example, 8 px at density 2 is 4 dp: (ln 5 × 4.5 + 2) / 100 ≈ 0.092.
            pxToDp = Math.min(((float) Math.log1p(elevation / this.density) * 4.5f + 2.0f) / 100.0f, 1.0f);
        }
        // Compositing is done on the opaque colour. The caller's alpha is restored on return.
        int alpha = Color.alpha(color);
        int compositeOverlay = ViewHelper.applyAlphaScale(ColorUtil.withAlpha(color, 255), pxToDp, this.overlayColor);
        // An accent colour of 0 means no accent tint. The tint is only added when some overlay was
        // applied.
        if (pxToDp > 0.0f && this.accentColor != 0) {
            compositeOverlay = ColorUtil.compositeColors(ColorUtil.withAlpha(this.accentColor, DEFAULT_ALPHA), compositeOverlay);
        }
        return ColorUtil.withAlpha(compositeOverlay, alpha);
    }

}
