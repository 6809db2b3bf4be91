package app.colorpicker;

/**
 * Receives the color entered in a {@link ColorPickDialog}, as an ARGB int.
 */
public interface ColorPickListener {
    void onColorPicked(int color);
}
