/*
 * Holds the paints, a path and three alpha variants of one base colour; setBaseColor recomputes
 * the variants and recolours colorPaint.
 */
package app.shadow;

import android.graphics.Paint;
import android.graphics.Path;

import color.ColorUtil;

public final class ShadowRenderer {
    public static final int[] colors3 = new int[3];
    public static final float[] stops3 = new float[]{0.0F, 0.5F, 1.0F};
    public static final int[] colors4 = new int[4];
    public static final float[] stops4 = new float[]{0.0F, 0.0F, 0.5F, 1.0F};
    public int primaryColor;
    public int secondaryColor;
    public int tertiaryColor;
    public final Paint fillPaint;
    public final Paint clearPaint;
    public final Paint colorPaint;
    public final Paint blurPaint;
    public final Path path;

    public ShadowRenderer() {
        this.path = new Path();
        this.clearPaint = new Paint();
        this.colorPaint = new Paint();
        // clearPaint and colorPaint must already exist here, because setBaseColor sets
        // colorPaint's colour.
        this.setBaseColor(-16777216);
        this.clearPaint.setColor(0);
        this.fillPaint = new Paint(4);
        this.fillPaint.setStyle(Paint.Style.FILL);
        // Copied after the FILL style is set, so blurPaint starts with fillPaint's flags and
        // style.
        this.blurPaint = new Paint(this.fillPaint);
    }

    public final void setBaseColor(int color) {
        // The same colour is given alphas 68, 20 and 0; only the first is applied to colorPaint.
        this.primaryColor = ColorUtil.withAlpha(color, 68);
        this.secondaryColor = ColorUtil.withAlpha(color, 20);
        this.tertiaryColor = ColorUtil.withAlpha(color, 0);
        this.colorPaint.setColor(this.primaryColor);
    }
}
