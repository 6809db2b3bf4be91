package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.flask.colorpicker.slider.AlphaSlider;
import com.flask.colorpicker.slider.LightnessSlider;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Color wheel: rings of hue/saturation dots at the current lightness; a touch picks the nearest
 * dot. Lightness and alpha come from the attached sliders, the hex edit field shows the result.
 */
public class ColorPickerView extends View {

    /** Density: the number of rings of dots. */
    public int r;
    /** Lightness (HSV value), 0 to 1. */
    public float s;
    /** Alpha, 0 to 1. */
    public float t;
    /** Color slots; v is the selected one. */
    public Integer[] u;
    public int v;
    /** Dot fill paint. */
    public Paint y;
    /** Selector stroke paint. */
    public Paint z;
    /** Paint under the selected dot. */
    public Paint A;
    /** Color changed and color selected listeners. */
    public ArrayList C;
    public ArrayList D;
    /** Watches the hex edit field. */
    public TextWatcher H;

    /** Renderer type: 0 flower (dot size grows outwards), 1 circle (equal dots). */
    private int rendererType;
    private boolean showBorder;
    private LightnessSlider lightnessSlider;
    private AlphaSlider alphaSlider;
    private EditText colorEdit;
    /** Hue and saturation of the picked dot. */
    private final float[] hsv = new float[]{0f, 0f, 1f};

    public ColorPickerView(Context context) {
        super(context);
    }

    /** Init: the view is drawn by onDraw, so it must not skip drawing. */
    public void c(Context context, AttributeSet attrs) {
        setWillNotDraw(false);
    }

    /** Sets the color (and from it lightness and alpha); with updateEdit the hex field too. */
    public void d(int color, boolean updateEdit) {
        Color.colorToHSV(color, hsv);
        s = hsv[2];
        t = Color.alpha(color) / 255f;
        if (u != null) {
            u[v] = color;
        }
        if (lightnessSlider != null) {
            lightnessSlider.setColor(color);
        }
        if (alphaSlider != null) {
            alphaSlider.setColor(color);
        }
        if (updateEdit) {
            updateEdit();
        }
        invalidate();
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    public void setLightnessSlider(LightnessSlider slider) {
        lightnessSlider = slider;
        if (slider != null) {
            slider.picker = this;
        }
    }

    public void setAlphaSlider(AlphaSlider slider) {
        alphaSlider = slider;
        if (slider != null) {
            slider.picker = this;
        }
    }

    public void setColorEdit(EditText edit) {
        colorEdit = edit;
        if (edit != null) {
            edit.setVisibility(View.VISIBLE);
            updateEdit();
            if (H != null) {
                edit.addTextChangedListener(H);
            }
        }
    }

    public void setRenderer(int type) {
        rendererType = type;
        invalidate();
    }

    public void setDensity(int density) {
        r = Math.max(2, density);
        invalidate();
    }

    /** Called by the lightness slider. */
    public void setLightness(float lightness) {
        s = lightness;
        changed();
    }

    /** Called by the alpha slider. */
    public void setAlphaValue(float alpha) {
        t = alpha;
        changed();
    }

    /** The picked color with the current lightness and alpha. */
    public int getSelectedColor() {
        int rgb = Color.HSVToColor(new float[]{hsv[0], hsv[1], s});
        return Color.argb(Math.round(t * 255), Color.red(rgb), Color.green(rgb), Color.blue(rgb));
    }

    public Integer[] getAllColors() {
        return u;
    }

    private void changed() {
        if (u != null) {
            u[v] = getSelectedColor();
        }
        if (lightnessSlider != null) {
            lightnessSlider.setColor(getSelectedColor());
        }
        if (alphaSlider != null) {
            alphaSlider.setColor(getSelectedColor());
        }
        updateEdit();
        invalidate();
    }

    private void updateEdit() {
        if (colorEdit != null) {
            boolean withAlpha = alphaSlider != null;
            int mask = withAlpha ? 0xFFFFFFFF : 0x00FFFFFF;
            String text = String.format(Locale.ROOT, withAlpha ? "#%08X" : "#%06X", getSelectedColor() & mask);
            if (!text.contentEquals(colorEdit.getText())) {
                colorEdit.setText(text);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = Math.min(getMeasuredWidth(), getMeasuredHeight());
        if (size == 0) {
            size = Math.max(getMeasuredWidth(), getMeasuredHeight());
        }
        setMeasuredDimension(size, size);
    }

    /** Ring radius fraction of ring i (0 is the centre dot). */
    private float ringFraction(int i) {
        return r <= 1 ? 0f : i / (float) (r - 1);
    }

    /** The number of dots on ring i. */
    private static int dotsOn(int i) {
        return i == 0 ? 1 : i * 6;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (y == null || r <= 0) {
            return;
        }
        float half = Math.min(getWidth(), getHeight()) / 2f;
        float step = half / (r + 0.5f);
        float[] dot = new float[]{0f, 0f, s};
        for (int i = 0; i < r; i++) {
            float size = rendererType == 0 ? step * (0.25f + 0.25f * ringFraction(i)) : step * 0.4f;
            int n = dotsOn(i);
            for (int k = 0; k < n; k++) {
                float angle = 360f * k / n;
                double rad = Math.toRadians(angle);
                float cx = half + (float) Math.cos(rad) * step * i;
                float cy = half - (float) Math.sin(rad) * step * i;
                dot[0] = angle;
                dot[1] = ringFraction(i);
                y.setColor(Color.HSVToColor(dot));
                canvas.drawCircle(cx, cy, size, y);
            }
        }
        // The selector sits on the picked hue and saturation.
        double rad = Math.toRadians(hsv[0]);
        float sx = half + (float) Math.cos(rad) * hsv[1] * step * (r - 1);
        float sy = half - (float) Math.sin(rad) * hsv[1] * step * (r - 1);
        if (A != null) {
            A.setColor(getSelectedColor());
            canvas.drawCircle(sx, sy, step * 0.5f, A);
        }
        if (z != null && showBorder) {
            z.setStyle(Paint.Style.STROKE);
            z.setStrokeWidth(Math.max(2f, step * 0.1f));
            z.setColor(s > 0.5f ? Color.BLACK : Color.WHITE);
            canvas.drawCircle(sx, sy, step * 0.5f, z);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE && action != MotionEvent.ACTION_UP) {
            return super.onTouchEvent(event);
        }
        float half = Math.min(getWidth(), getHeight()) / 2f;
        float step = half / (r + 0.5f);
        float dx = event.getX() - half;
        float dy = half - event.getY();
        // The nearest ring, then the nearest dot on it.
        int ring = Math.min(r - 1, Math.round((float) Math.hypot(dx, dy) / step));
        int n = dotsOn(ring);
        double angle = (Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360;
        int k = (int) Math.round(angle * n / 360) % n;
        hsv[0] = ring == 0 ? 0f : 360f * k / n;
        hsv[1] = ringFraction(ring);
        changed();
        return true;
    }
}
