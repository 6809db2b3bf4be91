package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;

/** Slider of the picked color's alpha, transparent to opaque. */
public class AlphaSlider extends ColorSlider {

    /** Pattern paint, bar paint, handle paint, clearing stroke and clear paint. */
    public Paint x;
    public Paint y;
    public Paint z;
    public Paint A;
    public Paint B;

    public AlphaSlider(Context context) {
        super(context);
    }

    @Override
    protected float valueOf(int color) {
        return Color.alpha(color) / 255f;
    }

    @Override
    protected int colorAt(float fraction) {
        return Color.argb(Math.round(fraction * 255), Color.red(color), Color.green(color), Color.blue(color));
    }

    @Override
    protected void onValueChanged(float value) {
        if (picker != null) {
            picker.setAlphaValue(value);
        }
    }

    @Override
    protected Paint barPaint() {
        return y;
    }

    @Override
    protected Paint handlePaint() {
        return z;
    }
}
