/*
 * Applies a newly chosen tab background colour to the theme editor reached through a
 * ThemeDialogCallback, and both picker callbacks run the same steps. A changed colour sets the
 * activity's changeState to -1, stores the colour and previews it. When addLineSwitch is on, the
 * colour also becomes the theme colour, and the title and add-line hex strings are derived from
 * it. In every case the selected-tab colour is then re-derived as a 20% blend toward white, so
 * picking a background overwrites any separately chosen selected colour.
 */
package app.setting.listeners;

import android.graphics.Color;

import com.evsavex.uisetting.activity.CustomThemeActivity;
import app.colorpicker.ColorPickListener;
import color.ColorUtil;
import app.picker.ColorSelectedListener;

public final class BackgroundColorListener implements ColorPickListener, ColorSelectedListener {
    public final ThemeDialogCallback parent;

    public BackgroundColorListener(ThemeDialogCallback mode) {
        this.parent = mode;
    }

    @Override
    public final void onColorPicked(int i) {
        ThemeDialogCallback p = this.parent;
        CustomThemeActivity activity = p.activity;

        // Picking the colour that is already stored does nothing, so changeState stays untouched
        // and no views are redrawn.
        if(activity.savedNormalColor != i) {
            activity.changeState = -1;
            activity.savedNormalColor = i;
            activity.normalColorView.setBackgroundColor(activity.savedNormalColor);

            activity = p.activity;
            if (activity.addLineSwitch.isChecked()) {
                activity.themeColor = activity.savedNormalColor;
                // The title value is the colour blended 30% toward black. It is kept as a
                // lowercase hex string from Integer.toHexString, which drops leading zeros.
                activity.savedTitle = Integer.toHexString(ColorUtil.blendColor(activity.savedNormalColor, 0.3F, Color.BLACK));
                int shadeColor = ColorUtil.blendColor(activity.savedNormalColor, 0.3F, Color.WHITE);
                activity.savedAddLineValue = Integer.toHexString(shadeColor);
                activity.colorButton.setBackgroundColor(activity.themeColor);
                activity.titleView.setBackgroundColor(activity.themeColor);
            }

            // Tabs are recoloured whether or not the switch is on.
            activity.setTabsBackground(activity.savedNormalColor);

            // This runs whether or not the switch is on, so the selected colour always follows the
            // new background.
            activity.savedSelectedColor = ColorUtil.blendColor(activity.savedNormalColor, 0.2F, Color.WHITE);
            activity.selectedColorView.setBackgroundColor(activity.savedSelectedColor);
            activity.setPendingTabBackground(activity.savedSelectedColor);
        }
    }

    @Override
    public final void onColorSelected(int i) {
        ThemeDialogCallback p = this.parent;
        CustomThemeActivity activity = p.activity;

        if(activity.savedNormalColor != i) {
            activity.changeState = -1;
            activity.savedNormalColor = i;
            activity.normalColorView.setBackgroundColor(activity.savedNormalColor);

            activity = p.activity;
            if(activity.addLineSwitch.isChecked()) {
                activity.themeColor = activity.savedNormalColor;
                activity.savedTitle = Integer.toHexString(ColorUtil.blendColor(activity.savedNormalColor, 0.3F, Color.BLACK));
                int shadeColor = ColorUtil.blendColor(activity.savedNormalColor, 0.3F, Color.WHITE);
                activity.savedAddLineValue = Integer.toHexString(shadeColor);
                activity.colorButton.setBackgroundColor(activity.themeColor);
                activity.titleView.setBackgroundColor(activity.themeColor);
            }

            activity.setTabsBackground(activity.savedNormalColor);

            activity.savedSelectedColor = ColorUtil.blendColor(activity.savedNormalColor, 0.2F, Color.WHITE);
            activity.selectedColorView.setBackgroundColor(activity.savedSelectedColor);
            activity.setPendingTabBackground(activity.savedSelectedColor);
        }
    }
}
