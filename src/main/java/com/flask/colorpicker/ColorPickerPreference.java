package com.flask.colorpicker;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

/**
 * Preference holding one ARGB color; a picked color is stored when the change listener accepts it.
 */
public class ColorPickerPreference extends Preference {
    public int selectedColor;

    public ColorPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setValue(int value) {
        if (callChangeListener(value)) {
            selectedColor = value;
            persistInt(value);
            notifyChanged();
        }
    }
}
