/*
 * Wraps a context in the theme overlay named by a view's attributes, then reapplies any theme the
 * attributes set directly, so that theme takes precedence over the overlay.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.ids.ThemeAttrs;

import androidx.appcompat.view.ContextThemeWrapper;

public abstract class ThemeOverlayHelper {
    /**
     * Index 0 is the platform theme attribute and index 1 the ThemeAttrs one; the platform value
     * is checked first.
     */
    public static final int[] themeAttrs = new int[]{android.R.attr.theme, ThemeAttrs.theme};
    public static final int[] overlayAttrs = new int[]{ThemeAttrs.materialThemeOverlay};

    public static Context wrapWithOverlay(Context context, AttributeSet attrs, int defAttr, int defStyle) {
        final TypedArray ta = context.obtainStyledAttributes(attrs, overlayAttrs, defAttr, defStyle);
        final int themeOverlayId = ta.getResourceId(0, 0);

        ta.recycle();
        // the context already carries this overlay
        final boolean alreadyOverlaid = (context instanceof ContextThemeWrapper) && ((ContextThemeWrapper) context).getThemeResId() == themeOverlayId;
        // A zero id means no overlay is set in attrs, defAttr or defStyle, so the original context
        // is returned unchanged.
        if (themeOverlayId != 0 && !alreadyOverlaid) {
            Context wrapped = new ContextThemeWrapper(context, themeOverlayId);
            // Read from the original context with no default style, so only a theme given on the
            // element itself is reapplied; applyStyle with force set to true lets it override the
            // overlay's values.
            TypedArray ta2 = context.obtainStyledAttributes(attrs, themeAttrs);
            int themeId = ta2.getResourceId(0, 0);
            if (themeId == 0) {
                themeId = ta2.getResourceId(1, 0);
            }
            ta2.recycle();
            if (themeId != 0) {
                wrapped.getTheme().applyStyle(themeId, true);
            }
            return wrapped;
        }
        return context;
    }
}
