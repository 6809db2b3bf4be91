/*
 * Replaces FlagValue's straight edge with a peak: the path rises from the left of centerX to a
 * point at centerX, then falls back symmetrically on the right.
 */
package app.path;

import com.google.android.material.shape.ShapePath;

public final class OffsetArcEffect extends FlagValue {

    public final float offset;

    public OffsetArcEffect(float offset) {
        super(0);
        this.offset = offset - 0.001F;
    }

    @Override
    public final void applyTo(float length, float centerX, float interpolation, ShapePath path) {

        // For offset 10 (stored as 9.999), ellipseCenterX and ellipseRadiusY are both about 7.07
        // and extraHeight is about -4.14. The points are then (centerX-7.07, 2.93), (centerX,
        // -4.14) and (centerX+7.07, 2.93).
        float ellipseCenterX = (float) ((offset * Math.sqrt(2.0D)) / 2.0D);
        float ellipseRadiusY = (float) (Math.sqrt(Math.pow(offset, 2.0D) - Math.pow(ellipseCenterX, 2.0D)));
        float extraHeight = (float) (-(((Math.sqrt(2.0D) * offset)) - offset));

        path.reset(centerX - ellipseCenterX, (extraHeight + ellipseRadiusY), 270.0F, 0.0F);
        path.lineTo(centerX, (float) -(((Math.sqrt(2.0D) * offset)) - offset));
        path.lineTo(centerX + ellipseCenterX, (extraHeight + ellipseRadiusY));
    }
}
