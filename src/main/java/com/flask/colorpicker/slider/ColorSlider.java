package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.ColorPickerView;

/** Horizontal slider of a color picker: a bar with a handle; value runs from 0 to 1. */
public abstract class ColorSlider extends View {

    /** The picker told of changes; set when the picker takes this slider. */
    public ColorPickerView picker;
    public float value = 1f;
    public int color = Color.WHITE;
    public boolean showBorder;

    protected ColorSlider(Context context) {
        super(context);
    }

    /** The color the bar is built from; null is white. */
    public void setColor(Integer color) {
        this.color = color == null ? Color.WHITE : color;
        value = valueOf(this.color);
        invalidate();
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    /** The slider's value taken from a color. */
    protected abstract float valueOf(int color);

    /** The bar's color at position fraction. */
    protected abstract int colorAt(float fraction);

    /** Tells the picker the new value. */
    protected abstract void onValueChanged(float value);

    /** Paint for the bar and for the handle. */
    protected abstract Paint barPaint();

    protected abstract Paint handlePaint();

    private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    protected void onDraw(Canvas canvas) {
        Paint bar = barPaint();
        if (bar == null) {
            return;
        }
        float handle = getHeight() / 2f;
        float width = getWidth() - 2 * handle;
        int steps = Math.max(1, (int) width / 2);
        float top = getHeight() / 4f;
        float bottom = getHeight() * 3 / 4f;
        for (int i = 0; i < steps; i++) {
            float f = i / (float) steps;
            bar.setColor(colorAt(f));
            canvas.drawRect(handle + f * width, top, handle + (i + 1) * width / steps, bottom, bar);
        }
        float cx = handle + value * width;
        Paint fill = handlePaint();
        if (fill != null) {
            fill.setColor(colorAt(value));
            canvas.drawCircle(cx, handle, handle * 0.75f, fill);
        }
        if (showBorder) {
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(Math.max(2f, handle * 0.15f));
            canvas.drawCircle(cx, handle, handle * 0.75f, border);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float handle = getHeight() / 2f;
        float width = getWidth() - 2 * handle;
        if (width <= 0) {
            return false;
        }
        value = Math.max(0f, Math.min(1f, (event.getX() - handle) / width));
        invalidate();
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            onValueChanged(value);
        }
        return true;
    }
}
