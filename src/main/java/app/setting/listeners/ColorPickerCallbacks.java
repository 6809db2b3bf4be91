package app.setting.listeners;

import com.evsavex.uisetting.activity.AdvancedSettingResponseActivity;

import app.picker.ColorSelectedListener;
import app.select.ColorInputListener;

/**
 * Applies a chosen color to the advanced response screen.
 *
 */
public final class ColorPickerCallbacks implements ColorInputListener, ColorSelectedListener {

  /**
   * Its o field must hold an AdvancedResponseButtonListener, or the casts below throw
   * ClassCastException.
   */
  public final androidx.appcompat.app.j_2 selectListener;

  public ColorPickerCallbacks(androidx.appcompat.app.j_2 selectListener) {
    this.selectListener = selectListener;
  }

  @Override
  public void onColorInput(int selectedColor) {
	  switch(0){default:
    {
      AdvancedSettingResponseActivity activity = ((AdvancedResponseButtonListener) selectListener.o).activity;
      AdvancedResponseButtonListener buttonListener = (AdvancedResponseButtonListener) selectListener.o;
      // toHexString includes alpha: 0xFF0880F8 becomes "#ff0880f8", which Color.parseColor reads
      // as #AARRGGBB.
      activity.colorCode = "#" + Integer.toHexString(selectedColor);
      buttonListener.activity.selectColorButton.setBackgroundColor(selectedColor);
    }
    }
  }

  /**
   * Does the same as onColorInput, so both dialog paths store the color alike.
   */
  @Override
  public void onColorSelected(int selectedColor) {
	  switch(0){default:
    {
      AdvancedSettingResponseActivity activity = ((AdvancedResponseButtonListener) selectListener.o).activity;
      AdvancedResponseButtonListener buttonListener = (AdvancedResponseButtonListener) selectListener.o;
      activity.colorCode = "#" + Integer.toHexString(selectedColor);
      buttonListener.activity.selectColorButton.setBackgroundColor(selectedColor);
    }
    }
  }
}
