/*
 * Applies a chosen theme colour to the theme editor for both picker styles. A changed colour sets
 * changeState to -1 and recolours the colour button and the title. With addLineSwitch on, it also
 * becomes the tab background, the selected-tab colour becomes a 20% blend toward white, and the
 * title and add-line hex strings are derived from it. Only onColorPicked refuses colours that
 * CustomThemeActivity.isLightColor reports as light; onColorSelected accepts them.
 */
package app.setting.listeners;

import android.graphics.Color;
import android.widget.Toast;

import app.colorpicker.ColorPickListener;
import color.ColorUtil;
import app.picker.ColorSelectedListener;
import app.prefs.StringResources;
import com.evsavex.uisetting.activity.CustomThemeActivity;

public final class ThemeColorPickerListener implements ColorPickListener, ColorSelectedListener {
    public final ThemeDialogCallback parent;

    public ThemeColorPickerListener(ThemeDialogCallback mode) {
        this.parent = mode;
    }

    @Override
    public final void onColorPicked(int color) {
        ThemeDialogCallback p = this.parent;
        // A light colour only produces a toast and leaves every activity field untouched, so the
        // previous theme colour stays.
        if(CustomThemeActivity.isLightColor(p.activity, color)) {
            Toast.makeText(p.activity.getContext(), StringResources.theme_color_too_bright, Toast.LENGTH_SHORT).show();
        }else{
            CustomThemeActivity activity = p.activity;
            if (activity.themeColor != color) {
                activity.changeState = -1;
                activity.themeColor = color;

                if (activity.addLineSwitch.isChecked()) {
                    // The title hex here comes from CustomThemeActivity.shadeColor, not from the
                    // 30% blend toward black that BackgroundColorListener uses.
                    activity.savedTitle = Integer.toHexString(CustomThemeActivity.shadeColor(activity, color));
                    int shadeColor = ColorUtil.blendColor(color, 0.3F, Color.WHITE);
                    activity.savedAddLineValue = Integer.toHexString(shadeColor);
                    activity.savedNormalColor = activity.themeColor;
                    activity.normalColorView.setBackgroundColor(activity.themeColor);
                    activity.setTabsBackground(activity.savedNormalColor);
                    // When the switch is on, both tab colours are overwritten from the theme
                    // colour, discarding any separately picked values.
                    activity.savedSelectedColor = ColorUtil.blendColor(activity.themeColor, 0.2F, Color.WHITE);
                    activity.selectedColorView.setBackgroundColor(activity.savedSelectedColor);
                    activity.setPendingTabBackground(activity.savedSelectedColor);
                }

                // The button and the title are recoloured whenever the colour changes, regardless
                // of the switch.
                activity.colorButton.setBackgroundColor(activity.themeColor);
                activity.titleView.setBackgroundColor(activity.themeColor);
            }
        }
    }

    @Override
    public final void onColorSelected(int color) {
        ThemeDialogCallback p = this.parent;
        CustomThemeActivity activity = p.activity;

        int defaultIndex = CustomThemeActivity.DEFAULT_INDEX;
        {
            String tag = activity.simpleName;
            boolean isLight = CustomThemeActivity.isLightColor(activity, color);
        }

        activity = p.activity;
        // From here on the steps match onColorPicked, minus the light-colour rejection.
        if(activity.themeColor != color) {
            activity.changeState = -1;
            activity.themeColor = color;

            if(activity.addLineSwitch.isChecked()) {
                activity.savedTitle = Integer.toHexString(CustomThemeActivity.shadeColor(activity, color));
                int shadeColor = ColorUtil.blendColor(color, 0.3F, Color.WHITE);
                activity.savedAddLineValue = Integer.toHexString(shadeColor);
                activity.savedNormalColor = activity.themeColor;
                activity.normalColorView.setBackgroundColor(activity.themeColor);
                activity.setTabsBackground(activity.savedNormalColor);
                activity.savedSelectedColor = ColorUtil.blendColor(activity.themeColor, 0.2F, Color.WHITE);
                activity.selectedColorView.setBackgroundColor(activity.savedSelectedColor);
                activity.setPendingTabBackground(activity.savedSelectedColor);
            }

            activity.colorButton.setBackgroundColor(activity.themeColor);
            activity.titleView.setBackgroundColor(activity.themeColor);
        }
    }
}
