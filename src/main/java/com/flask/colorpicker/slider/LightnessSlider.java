package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

/** Slider of the picked color's lightness (HSV value), dark to light. */
public class LightnessSlider extends ColorSlider {

    /** Bar paint, handle paint and the clearing stroke around the handle. */
    public Paint x;
    public Paint y;
    public Paint z;

    public LightnessSlider(Context context) {
        super(context);
    }

    @Override
    protected float valueOf(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        return hsv[2];
    }

    @Override
    protected int colorAt(float fraction) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] = fraction;
        return Color.HSVToColor(hsv);
    }

    @Override
    protected void onValueChanged(float value) {
        if (picker != null) {
            picker.setLightness(value);
        }
    }

    @Override
    protected Paint barPaint() {
        return x;
    }

    @Override
    protected Paint handlePaint() {
        return y;
    }
}
