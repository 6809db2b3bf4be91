package math.curve;

/**
 * One segment of an arc curve. It interpolates between two points either linearly or along a
 * quarter of an ellipse that touches the rectangle spanned by the two points.<br>
 * <br>
 * If one side of that rectangle is (nearly) zero, the interpolation is linear.<br>
 */
public final class CurveSegment {

  /** Shared table of normalized arc lengths in 1 degree steps, filled while building a segment. */
  public static final double[] arcLengthTable = new double[91];

  /**
   * End time of the segment.
   */
  public double endX;

  /**
   * Length of the segment path.
   */
  public double arcLength;
  /**
   * Start time of the segment.
   */
  public double startX;

  /**
   * inverted duration, time saver calc.
   */
  public double invSpan;

  /**
   * Maps the normalized arc length to the normalized angle.
   */
  public double[] sampleTable;

  /**
   * ellipse params.
   */
  public double scaleX;
  /**
   * ellipse params.
   */
  public double scaleY;
  /**
   * ellipse params; the x slope of a linear segment.
   */
  public double offsetX;
  /**
   * ellipse params; the y slope of a linear segment.
   */
  public double offsetY;
  /**
   * Start x value of a linear segment.
   */
  public double startValueX;

  /**
   * End x value of a linear segment.
   */
  public double endValueX;

  /**
   * Start y value of a linear segment.
   */
  public double startValueY;

  /**
   * End y value of a linear segment.
   */
  public double endValueY;

  /**
   * Path length per unit time: arcLength times invSpan, so a length of 10 over 2 time units gives
   * 5.
   */
  public double lengthScale;

  public double sinAngle;

  public double cosAngle;

  /**
   * When set, the angle is measured from the end time, so the segment is traced backwards.
   */
  public boolean reversed;

  /**
   * Linear segments use the start/end values, with offsetX and offsetY as slopes, instead of the
   * ellipse.
   */
  public boolean linear;

  /**
   * Returns the x slope at the angle set by {@link #updateAngle(double)}.
   *
   * @return the x slope
   */
  public final double slope() {
    // Tangent x component, scaled so the tangent length is lengthScale; reversed flips its sign.
    final var scale = this.scaleX * this.cosAngle;
    final var scale2 = -this.scaleY * this.sinAngle;
    final var factor = this.lengthScale / Math.hypot(scale,scale2);
    return (this.reversed ? -scale : scale) * factor;
  }

  /**
   * Linearly interpolates the x value at time x.
   *
   * @param x the time
   * @return the x value at that time
   */
  public final double interpolateX(final double x) {
    final var scale = (x-this.startX)*this.invSpan;
    return(this.endValueX-this.startValueX)*scale+this.startValueX;
  }

  /**
   * Linearly interpolates the y value at time x.
   *
   * @param x the time
   * @return the y value at that time
   */
  public final double interpolateY(final double x) {
    final var scale = (x-this.startX)*this.invSpan;
    return(this.endValueY-this.startValueY)*scale+this.startValueY;
  }

  /**
   * Sets sinAngle and cosAngle for time x; the angle lies in the range of 0->PI/2.
   *
   * @param x double
   */
  public final void updateAngle(final double x) {
    // Normalized time is clamped to 0..1 and mapped through sampleTable, so equal time steps cover
    // equal arc length.
    var scale = this.reversed ? this.endX - x : x - this.startX;
    scale*= this.invSpan;
    var f = 0.0;
    if (!(scale <= 0.0)) {
      f = 1.0;
      if (!(scale >= 1.0)) {
        final var length = this.sampleTable;
        // 101 entries give positions 0..100, so 0.505 becomes 50.5 and blends entries 50 and 51. i
        // + 1 stays in range because 1 is handled above.
        scale *= length.length-1;
        final var i = (int) scale;
        // linear interpolate between nearest values
        final var scale2 = scale - i;
        f = (length[i+1]-length[i])*scale2+length[i];
      }
    }
    // PI/2: turns the 0..1 fraction into radians.
    f *= 1.5707963267948966;
    this.sinAngle=Math.sin(f);
    this.cosAngle=Math.cos(f);
  }
}
