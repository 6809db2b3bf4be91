/*
 * Dialog click handler that reads the picker's selected colour at click time and hands it to a
 * listener; the mode fixed at construction decides how the listener is called.
 */
package app.picker;

import android.content.DialogInterface;

import app.setting.listeners.CallbackDispatcher;

import com.flask.colorpicker.ColorPickerView;

public final class PickerButtonListener
implements DialogInterface.OnClickListener
{

    /**
     * Mode fixed at construction; onClick never consults its own which argument, the pressed
     * button.
     */
    public final int which;
    public final ColorPickerDialogBuilder builder;
    public final ColorSelectedListener listener;

    public PickerButtonListener(ColorPickerDialogBuilder builder, ColorSelectedListener listener, int which) {
        this.which = which;
        this.builder = builder;
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ColorPickerView colorPickerView;
        // Any mode other than 0 calls the listener through ColorSelectedListener, and
        // ColorPickerDialogBuilder passes 1.
        switch (this.which) {
            default: {
                ColorSelectedListener colorSelectedListener = this.listener;
                colorPickerView = this.builder.colorPicker;
                int selectedColor = colorPickerView.getSelectedColor();
                colorPickerView.getAllColors();
                colorSelectedListener.onColorSelected(selectedColor);
                return;
            }
            case 0: {
                ColorSelectedListener colorSelectedListener = this.listener;
                colorPickerView = this.builder.colorPicker;
                int selectedColor = colorPickerView.getSelectedColor();
                colorPickerView.getAllColors();
                // Mode 0 needs the listener to be a CallbackDispatcher; otherwise this cast throws
                // ClassCastException.
                CallbackDispatcher callbackDispatcher = (CallbackDispatcher)colorSelectedListener;
                callbackDispatcher.onColorSelected(selectedColor);
                return;
            }
        }
    }
}
