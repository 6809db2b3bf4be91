package cards;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/** Rounded-rectangle card background; with compat padding its bounds are inset for the shadow. */
public class CardBackground extends Drawable {

    public float radius;

    /** Shadow size (the card's elevation) that the compat padding makes room for. */
    public float shadowSize;

    /** Inset the bounds for the shadow (the card's compat padding). */
    public boolean useCompat;

    /** Inset also for the corners (the card's prevent-corner-overlap). */
    public boolean preventOverlap;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final RectF boundsF = new RectF();
    private final Rect boundsI = new Rect();

    /** Recomputes the drawn rectangle from bounds, or from the current bounds when null. */
    public void refresh(Rect bounds) {
        if (bounds == null) {
            bounds = getBounds();
        }
        boundsI.set(bounds);
        if (useCompat) {
            float vInset = CardInsets.verticalInset(radius, shadowSize, preventOverlap);
            float hInset = CardInsets.horizontalInset(radius, shadowSize, preventOverlap);
            boundsI.inset((int) Math.ceil(hInset), (int) Math.ceil(vInset));
        }
        boundsF.set(boundsI);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        refresh(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(boundsF, radius, radius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
