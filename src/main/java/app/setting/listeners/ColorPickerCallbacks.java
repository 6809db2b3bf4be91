/*
 * Receives the choice made in the list opened by `AdvancedResponseButtonListener` and opens the
 * matching dialog: a color-code entry dialog or a lightness-only color wheel. Both dialogs report
 * back to this object, and either color callback writes the color to `activity.responseText` as a
 * hex string and paints the color button with it. Every path depends on `selectListener.owner`
 * being an `AdvancedResponseButtonListener`, because a different owner makes the cast throw
 * `ClassCastException`.
 */
package app.setting.listeners;

import com.evsavex.uisetting.activity.AdvancedSettingResponseActivity;

import app.colorpicker.ColorPickDialog;
import app.colorpicker.PickerTypeListener;
import app.picker.ColorPickerDialogBuilder;
import app.picker.ColorSelectedListener;
import app.prefs.StringResources;
import app.res.Strings;
import app.res.Style;
import app.colorpicker.ColorPickListener;

/**
 * Applies a chosen color to the advanced response screen.
 *
 */
public final class ColorPickerCallbacks implements ColorPickListener, ColorSelectedListener, PickerTypeListener {

  /**
   * Carries the owning button listener and the color both dialogs start from.
   */
  public final androidx.appcompat.app.OwnerValue selectListener;

  public ColorPickerCallbacks(androidx.appcompat.app.OwnerValue selectListener) {
    this.selectListener = selectListener;
  }

  /**
   * Opens the dialog picked in the color choice list, starting at the color held in the
   * selectListener: 0 types a color code, 1 picks from the lightness wheel.
   */
  @Override
  public void onPickerTypeSelected(int which) {
    AdvancedSettingResponseActivity activity = ((AdvancedResponseButtonListener) selectListener.owner).activity;
    // Only 0 and 1 open a dialog; any other index does nothing.
    if (which == 0) {
      ColorPickDialog dialog = new ColorPickDialog(activity.getContext(), Style.alert_dialog);
      dialog.hostContext = activity.getContext();
      dialog.listener = this;
      dialog.mode = 1;
      dialog.cancelable = true;
      dialog.initialColor = selectListener.value;
      dialog.show();
    } else if (which == 1) {
      ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.create(activity.getContext());
      builder.dialogBuilder.setTitle(StringResources.theme_dialog_select_color);
      builder.setInitialColor(selectListener.value);
      builder.showLightnessOnly();
      builder.setRendererType(1);
      builder.colorPicker.setDensity(10);
      builder.setPositiveButton(Strings.version_dialog_ok, this);
      // Cancel closes the wheel without changing the stored color.
      builder.dialogBuilder.setNegativeButton(Strings.dialog_status_cancel, new NoOpDialogListener(0));
      activity.dialog = builder.buildDialog();
      activity.dialog.show();
    }
  }

  @Override
  public void onColorPicked(int selectedColor) {
	  switch(0){default:
    {
      AdvancedSettingResponseActivity activity = ((AdvancedResponseButtonListener) selectListener.owner).activity;
      AdvancedResponseButtonListener buttonListener = (AdvancedResponseButtonListener) selectListener.owner;
      // `Integer.toHexString` prints the packed ARGB int without leading zeros. For example,
      // opaque `0xFF0880F8` becomes `#ff0880f8`, which `Color.parseColor` reads as `#AARRGGBB`.
      activity.responseText = "#" + Integer.toHexString(selectedColor);
      buttonListener.activity.selectColorButton.setBackgroundColor(selectedColor);
    }
    }
  }

  /**
   * Does the same as onColorPicked, so both dialog paths store the color alike.
   */
  @Override
  public void onColorSelected(int selectedColor) {
	  switch(0){default:
    {
      AdvancedSettingResponseActivity activity = ((AdvancedResponseButtonListener) selectListener.owner).activity;
      AdvancedResponseButtonListener buttonListener = (AdvancedResponseButtonListener) selectListener.owner;
      // The same string form is produced here as in `onColorPicked`, so
      // `AdvancedResponseButtonListener` later reads one format.
      activity.responseText = "#" + Integer.toHexString(selectedColor);
      buttonListener.activity.selectColorButton.setBackgroundColor(selectedColor);
    }
    }
  }
}
