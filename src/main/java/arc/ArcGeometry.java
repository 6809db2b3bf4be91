package arc;

import android.graphics.PointF;

/**
 * The circle arc a view travels along: start and end points, the two candidate centers
 * (controlPoints), the radius (tangentLength) and the start and end angles in degrees.
 */
public final class ArcGeometry {
    public PointF startPoint;
    public PointF endPoint;
    public PointF midPoint;
    public PointF[] controlPoints;
    public PointF arcEndPoint;
    public int direction;
    public float sweepAngle;
    public float chord;
    public float baseAngle;
    public float tangentLength;
    public float controlOffset;
    public float arcLength;
    public float arcAngle;
    public float startAngle;
    public float endAngle;

    /**
     * Keeps the sweep between 30 and 179 degrees, so the arc always has a finite radius: 0 gives
     * 30, 180 gives 179 and 200 gives 30 (200 % 180 = 20, raised to 30).
     */
    public void setSweepAngle(float degrees) {
        degrees = Math.abs(degrees);
        if (degrees > 180) {
            setSweepAngle(degrees % 180);
        } else if (degrees == 180) {
            setSweepAngle(degrees - 1);
        } else if (degrees < 30) {
            setSweepAngle(30);
        } else {
            this.sweepAngle = degrees;
        }
    }
}
