/*
 * Receives the single int colour read from the picker when a button is clicked.
 */
package app.picker;

public interface ColorSelectedListener {

    public void onColorSelected(int selectedColor);
}
