/*
 * Drives colour editing on the custom theme screen. The mode picks which colour is edited: 1 is
 * the theme colour, 2 the tab background, and any other value the selected-tab colour.
 * onPickerTypeSelected opens the matching picker, whose ThemeColorPickerListener,
 * BackgroundColorListener or TextColorListener writes through this object's activity into
 * CustomThemeActivity's saved colour fields. onConfirm later copies those fields into the
 * application theme and finishes with RESULT_OK, while onCancel finishes with RESULT_CANCELED
 * without copying, so edits persist only through confirm.
 */
package app.setting.listeners;

import android.app.Activity;
import android.content.Context;

import callbacks.ConfirmCallback;
import app.colorpicker.ColorPickDialog;
import app.colorpicker.PickerTypeListener;
import app.dialog.TaskScheduler;
import app.picker.ColorPickerDialogBuilder;
import app.prefs.StringResources;
import app.res.Strings;
import app.res.Style;
import com.evsavex.base.BaseApplication;
import com.evsavex.uisetting.activity.CustomThemeActivity;
import com.google.android.gms.internal.measurement.AppHelper;

public final class ThemeDialogCallback implements ConfirmCallback, PickerTypeListener {
    /**
     * Fixed at construction, and selects the branch taken in onPickerTypeSelected.
     */
    public final int mode;
    /**
     * The colour listeners created here read and write the editor state through this field.
     */
    public final CustomThemeActivity activity;

    public ThemeDialogCallback(CustomThemeActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onCancel() {
        CustomThemeActivity activity = this.activity;
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    @Override
    public final void onPickerTypeSelected(int which) {
        switch (mode) {
            case 1: {
                CustomThemeActivity activity = this.activity;

                if(which == 0) {
                    Context context = activity.getContext();
                    int themeColor = activity.themeColor;
                    ThemeColorPickerListener listener = new ThemeColorPickerListener(this);
                    ColorPickDialog dialog = new ColorPickDialog(context, Style.alert_dialog);
                    dialog.hostContext = context;
                    dialog.title = null;
                    dialog.listener = listener;
                    dialog.mode = 1;
                    dialog.positiveText = null;
                    dialog.negativeText = null;
                    dialog.cancelable = true;
                    // The picker starts from the current theme colour.
                    dialog.initialColor = themeColor;
                    dialog.show();
                }else if(which == 1) {
                    ColorPickerDialogBuilder dialog = ColorPickerDialogBuilder.create(activity.getContext());
                    androidx.appcompat.app.AlertDialog.Builder dialogBuilder = dialog.dialogBuilder;
                    dialogBuilder.setTitle(StringResources.theme_dialog_select_color);
                    dialog.setInitialColor(activity.themeColor);
                    dialog.showLightnessOnly();
                    dialog.setRendererType(1);
                    dialog.colorPicker.setDensity(10);
                    dialog.setPositiveButton(Strings.version_dialog_ok, new ThemeColorPickerListener(this));
                    // Cancel uses a NoOpDialogListener tagged with this mode's number: 1, 2 or 3.
                    dialogBuilder.setNegativeButton(Strings.dialog_status_cancel, new NoOpDialogListener(1));
                    androidx.appcompat.app.AlertDialog customDialog = dialog.buildDialog();
                    customDialog.show();
                    AppHelper.setDialogWidth(customDialog);
                }
            } break;
            case 2: {
                CustomThemeActivity activity = this.activity;

                if(which == 0) {
                    Context context = activity.getContext();
                    int themeColor = activity.themeColor;
                    BackgroundColorListener listener = new BackgroundColorListener(this);
                    ColorPickDialog dialog = new ColorPickDialog(context, Style.alert_dialog);
                    dialog.hostContext = context;
                    dialog.title = null;
                    dialog.listener = listener;
                    dialog.mode = 1;
                    dialog.positiveText = null;
                    dialog.negativeText = null;
                    dialog.cancelable = true;
                    // In this mode the ColorPickDialog still starts from themeColor, while the
                    // builder path below starts from savedNormalColor.
                    dialog.initialColor = themeColor;
                    dialog.show();
                }else if(which == 1) {
                    ColorPickerDialogBuilder dialog = ColorPickerDialogBuilder.create(activity.getContext());
                    androidx.appcompat.app.AlertDialog.Builder dialogBuilder = dialog.dialogBuilder;
                    dialogBuilder.setTitle(StringResources.theme_dialog_select_color);
                    dialog.setInitialColor(activity.savedNormalColor);
                    dialog.showLightnessOnly();
                    dialog.setRendererType(1);
                    dialog.colorPicker.setDensity(12);
                    dialog.setPositiveButton(Strings.version_dialog_ok, new BackgroundColorListener(this));
                    dialogBuilder.setNegativeButton(Strings.dialog_status_cancel, new NoOpDialogListener(2));
                    androidx.appcompat.app.AlertDialog customDialog = dialog.buildDialog();
                    customDialog.show();
                    AppHelper.setDialogWidth(customDialog);
                }
            } break;
            default: {
                CustomThemeActivity activity = this.activity;

                if(which == 0) {
                    Context context = activity.getContext();
                    int themeColor = activity.themeColor;
                    TextColorListener listener = new TextColorListener(this);
                    ColorPickDialog dialog = new ColorPickDialog(context, Style.alert_dialog);
                    dialog.hostContext = context;
                    dialog.title = null;
                    dialog.listener = listener;
                    dialog.mode = 1;
                    dialog.positiveText = null;
                    dialog.negativeText = null;
                    dialog.cancelable = true;
                    // Here too the ColorPickDialog starts from themeColor, while the builder path
                    // starts from savedSelectedColor.
                    dialog.initialColor = themeColor;
                    dialog.show();
                }else if(which == 1) {
                    ColorPickerDialogBuilder dialog = ColorPickerDialogBuilder.create(activity.getContext());
                    androidx.appcompat.app.AlertDialog.Builder dialogBuilder = dialog.dialogBuilder;
                    dialogBuilder.setTitle(StringResources.theme_dialog_select_color);
                    dialog.setInitialColor(activity.savedSelectedColor);
                    dialog.showLightnessOnly();
                    dialog.setRendererType(1);
                    dialog.colorPicker.setDensity(12);
                    dialog.setPositiveButton(Strings.version_dialog_ok, new TextColorListener(this));
                    dialogBuilder.setNegativeButton(Strings.dialog_status_cancel, new NoOpDialogListener(3));
                    androidx.appcompat.app.AlertDialog customDialog = dialog.buildDialog();
                    customDialog.show();
                    AppHelper.setDialogWidth(customDialog);
                }
            } break;
        }
    }

    @Override
    public final void onConfirm() {
        BaseApplication.getSettingItemsController().theme.setThemeColor(activity.themeColor);
        BaseApplication.getSettingItemsController().theme.tabBg = activity.savedNormalColor;
        BaseApplication.getSettingItemsController().theme.tabFg = activity.savedSelectedColor;
        BaseApplication.getSettingItemsController().theme.lightLine = activity.savedAddLineValue;
        BaseApplication.getSettingItemsController().theme.darkLine = activity.savedTitle;
        // Message 527 is posted only after all five fields are written, and before the activity
        // finishes.
        TaskScheduler.getInstance().sendMessage(null, 527, 1, 0);
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
