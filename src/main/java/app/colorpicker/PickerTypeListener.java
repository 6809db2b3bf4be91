package app.colorpicker;

/**
 * Receives the position chosen in the picker type list: 0 enters a color code, 1 opens the color
 * picker.
 */
public interface PickerTypeListener {
    void onPickerTypeSelected(int which);
}
