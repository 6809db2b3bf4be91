/*
 * Draws a straight diagonal corner. With size = degrees × arcOffset, the path runs from (0, size)
 * to (size, 0), so 8 × 0.5 gives (0, 4) to (4, 0).
 */
package app.path;

import com.google.android.material.shape.CornerTreatment;
import com.google.android.material.shape.ShapePath;

public final class ArcPathBuilder extends CornerTreatment {

    @Override
    public final void getCornerPath(ShapePath path, float angle, float arcOffset, float degrees) {
        path.reset(0.0F, degrees * arcOffset, 180.0F, 90.0F);
        double sin = Math.sin(Math.toRadians(90.0F));
        path.lineTo((float) (sin * degrees * arcOffset), (float) (Math.sin(Math.toRadians(0.0F)) * degrees * arcOffset));
    }
}
