/*
 * Stores a chosen selected-tab colour in the theme editor and previews it, with both picker
 * callbacks running the same steps. An unchanged colour does nothing. Otherwise changeState
 * becomes -1, and the colour is shown on selectedColorView and applied through
 * setPendingTabBackground. Unlike BackgroundColorListener, it derives no other colour.
 */
package app.setting.listeners;

import com.evsavex.uisetting.activity.CustomThemeActivity;
import app.colorpicker.ColorPickListener;
import app.picker.ColorSelectedListener;

public final class TextColorListener implements ColorPickListener, ColorSelectedListener {
    public final ThemeDialogCallback parent;

    public TextColorListener(ThemeDialogCallback mode) {
        this.parent = mode;
    }

    @Override
    public final void onColorPicked(int i) {
        ThemeDialogCallback p = this.parent;
        CustomThemeActivity activity = p.activity;
        if(activity.savedSelectedColor != i) {
            activity.changeState = -1;
            activity.savedSelectedColor = i;
            activity.selectedColorView.setBackgroundColor(activity.savedSelectedColor);
            p.activity.setPendingTabBackground(activity.savedSelectedColor);
        }
    }

    @Override
    public final void onColorSelected(int i) {
        ThemeDialogCallback p = this.parent;
        CustomThemeActivity activity = p.activity;
        if(activity.savedSelectedColor != i) {
            activity.changeState = -1;
            activity.savedSelectedColor = i;
            activity.selectedColorView.setBackgroundColor(activity.savedSelectedColor);
            p.activity.setPendingTabBackground(activity.savedSelectedColor);
        }
    }
}
