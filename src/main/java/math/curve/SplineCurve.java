/*
 * Evaluates a curve over time in one of two fixed modes. Mode 0 keeps one CurveSegment per
 * interval between the given times, each a straight line or a quarter ellipse walked at roughly
 * constant speed. Mode 1 keeps rows of sample values in segments and interpolates them linearly
 * between the times in breakpoints. Each public method switches on mode to a private pair, and
 * every evaluation first clamps the time into the curve's range. The no-argument constructor
 * leaves breakpoints and segments for the caller to assign.
 */
package math.curve;

import app.util.AppUtils;

import java.util.Arrays;

/** Curve built either from arc segments or from linearly interpolated samples. */
public final class SplineCurve extends AppUtils {

  /**
   * 0 for arc segments, 1 for linear samples; it also decides whether segments holds
   * CurveSegment[] or double[][].
   */
  public final int mode;

  /**
   * Boundary times, which must ascend for the searches below; in mode 1, row i of segments is the
   * value at breakpoints[i].
   */
  public double[] breakpoints;
  public Object[] segments;

  /** Creates a curve that interpolates linearly between samples. */
  public SplineCurve() {
    // breakpoints and segments stay null here and must be given a times array and a double[][]
    // with one row per time before use.
    this.mode = 1;
  }

  @Override
  public final double interpolate(final double x) {
    // Mode 0 reads only the x part of the arc, mode 1 only the first column of the samples.
    switch(mode) {
      case 0: return onInterPolate2(x);
      default: return onInterPolate1(x);
    }
  }

  @Override
  public final void evaluateInto(final double x, final double[] expectedY) {
    switch(mode) {
      case 0: onEvaluateInto(x,expectedY);break;
      default: onEvaluateInto1(x,expectedY);break;
    }
  }

  @Override
  public final void evaluateIntoFloat(final double x, final float[] values) {
    switch(mode) {
      case 0: onEvaluateIntoFloat(x,values);break;
      default: onEvaluateIntoFloat1(x,values);break;
    }
  }

  @Override
  public final double derivative(final double x) {
    switch(mode) {
      case 0: return onDerivative(x);
      default: return onDerivative1(x);
    }
  }

  @Override
  public final void derivativeInto(final double x, final double[] expectedY) {
    switch(mode) {
      case 0: onDerivativeInto(x,expectedY);break;
      default: onDerivativeInto1(x,expectedY);break;
    }
  }

  @Override
  public final double[] getTimePoints() {
    // Both modes return the breakpoints array itself, not a copy.
    switch(mode) {
      case 0: return onGetTimePoints();
      default: return onGetTimePoints();
    }
  }

  /**
   * Interpolates linearly between the samples around x.
   *
   * @param x double
   * @return double
   */
  private double onInterPolate1(final double x) {
    // Example: breakpoints {0, 2, 4} and first-column samples {10, 20, 40}; x = 3 falls in i = 1,
    // a2 = (3-2)/2 = 0.5, giving 0.5*20 + 0.5*40 = 30. Times at or beyond either end return the
    // first or last sample through x2.
    var x2 = x;
    final var curveSegments = this.breakpoints;
    final var n = curveSegments.length;
    if (x2<=curveSegments[0]) {
      x2 = ((double[][])this.segments)[0][0];
    } else if (x2>=curveSegments[n-1]) {
      x2= ((double[][])this.segments)[n-1][0];
    } else {
      for(var i = 0; i<n-1; i++) {
        // An exact hit returns that sample directly, so at an interior breakpoint the value comes
        // from the interval on its right.
        if (x2==curveSegments[i]) {
          return ((double[][])this.segments)[i][0];
        }
        if (x2<curveSegments[i+1]) {
          final var startX = curveSegments[i];
          final var d = curveSegments[i + 1]-startX;
          final var a2= (x2-startX)/d;
          final var interpolatedPos = (1-a2)*((double[][])this.segments)[i][0]+a2*((double[][])this.segments)[i+1][0];
          return interpolatedPos;
        }
      }
      // Reached only when no comparison holds, as for a NaN time, which yields 0.0.
      return 0.0;
    }
    return x2;
  }
  /**
   * Locates the arc segment at x and evaluates its x value.
   *
   * @param x1 the x value
   * @return the value at x
   */
  private double onInterPolate2(final double x1) {
    double x = x1;
    // Stays NaN if no segment matches, which happens for a NaN input.
    var rt = Double.NaN;
    final var segments = (CurveSegment[]) this.segments;
    final var segment =  segments[0];
    if (x<segment.startX) {
      x = segment.startX;
    } else     if (x>segments[segments.length-1].endX) {
      x = segments[segments.length-1].endX;
    }
    for(var i = 0; i<segments.length; i++) {
      final var seg = segments[i];
      // The first segment whose end time is at or after x is used, so at a shared boundary the
      // left segment answers.
      if (x<=seg.endX) {
        if (seg.linear) {
          rt = segments[i].interpolateX(x);
        } else {
          segments[i].updateAngle(x);
          final var segment2 = segments[i];
          // Arc x is scaleX*sin(angle)+offsetX; for a forward arc it runs from the start point's x
          // at angle 0 to the end point's x at a quarter turn.
          rt= segment2.scaleX*segment2.sinAngle+segment2.offsetX;
        }
        break;
      }
    }
    return rt;
  }

  /**
   * Evaluates the arc segments at v.
   *
   * @param v the input time value
   * @param result the interpolated point
   */
  private void onEvaluateInto(final double v,final double[] result) {
    // result needs room for x and y; an input that matches no segment, such as NaN, leaves it
    // untouched.
    var v3 = v;
    final var cs = (CurveSegment[]) segments;
    final var seg = cs[0];
    if (v3<seg.startX) {
      v3 = seg.startX;
    }
    if (v3>cs[cs.length-1].endX) {
      v3 = cs[cs.length-1].endX;
    }
    for(var i = 0; i<cs.length; i++) {
      final var segment = cs[i];
      if (v3<=segment.endX) {
        if (segment.linear) {
          result[0]= ((CurveSegment) segments[i]).interpolateX(v3);
          result[1] = ((CurveSegment) segments[i]).interpolateY(v3);
        } else {
          cs[i].updateAngle(v3);
          final var segment2 = cs[i];
          result[0] = segment2.scaleX*segment2.sinAngle+segment2.offsetX;
          final var segment3 = cs[i];
          // For a forward arc scaleY is -diffY and offsetY the end y, so angle 0 gives the start y
          // and a quarter turn the end y.
          result[1] = segment3.scaleY*segment3.cosAngle+segment3.offsetY;
        }
        return;
      }
    }
  }

  /**
   * Interpolates linearly between the samples around x.
   *
   * @param x the input time value
   * @param result the interpolated point
   */
  private void onEvaluateInto1(final double x,final double[] result) {
    var v = x;
    var d1 = this.breakpoints;
    var c = d1.length;
    final var d2 = (double[][]) this.segments;
    // Every row is taken to be as long as the first; result must hold that many values.
    final var valueLen = d2[0].length;
    if (!(v<=d1[0])) {
      --c;
      if (!(v>=d1[c])) {
        for(var i = 0; i<c; i++) {
          // An exact breakpoint copies its row, and the interpolation just below then rewrites it
          // with t2 = 0, giving the same row.
          if (v==d1[i]) {
            for(var j=0;j<valueLen;j++) {
              result[j] = d2[i][j];
            }
          }
          if (v<d1[i+1]) {
            // t2 is the fraction of the way through interval i, e.g. 0.25 for v = 2.5 between
            // times 2 and 4.
            final var t2 =((v-d1[i])/(d1[i+1]-d1[i]));
            final int ii=i+1;
                for(var j=0;j<valueLen;j++) {
                  result[j] = (1-t2)*d2[i][j]+t2*d2[ii][j];
                }
            break;
          }
        }
      } else {
        // At or beyond the last time, c already holds the last index, so the last row is copied.
        for(var i = 0; i<valueLen; i++) {
          result[i] = d2[c][i];
        }
      }
    } else {
      for(var i = 0; i<valueLen; i++) {
        result[i] = d2[0][i];
      }
    }
  }

  /**
   * Evaluates the arc segments at t into floats.
   *
   * @param t double
   * @param values float[]
   */
  private void onEvaluateIntoFloat(final double t,final float[] values) {
    // Same evaluation as onEvaluateInto, narrowed to float.
    double v = t;
    var s = (CurveSegment[]) this.segments;
    if (v<s[0].startX) {
      v = s[0].startX;
    } else     if (v>s[s.length-1].endX) {
      v= s[s.length-1].endX;
    }
    for(var i = 0; i<s.length; i++) {
      if (v<=s[i].endX) {
        if (s[i].linear) {
          values[0]= (float) ((CurveSegment[]) this.segments)[i].interpolateX(v);
          values[1] = (float) ((CurveSegment[]) this.segments)[i].interpolateY(v);
        } else {
          final var segment = (CurveSegment[]) this.segments;
          segment[i].updateAngle(v);
          final var segment2 = (CurveSegment[]) this.segments;
          values[0] = (float) (segment2[i].scaleX*segment2[i].sinAngle+segment2[i].offsetX);
          final var segment3 = (CurveSegment[]) this.segments;
          values[1] = (float) (segment3[i].scaleY*segment3[i].cosAngle+segment3[i].offsetY);
        }
        return;
      }
    }
  }

  /**
   * Interpolates linearly between the samples around t1 into floats.
   *
   * @param t1 double
   * @param result float[]
   */
  private void onEvaluateIntoFloat1(final double t1,final float[] result) {
    // Float version of onEvaluateInto1 with the same clamping and interval search.
    var tmpY = t1;
    var d = this.breakpoints;
    final var count = d.length;
    final var arrayLineMatrix = (double[][]) this.segments;
    final var b = arrayLineMatrix[0].length;
    if (!(tmpY<=d[0])) {
      var t2 = result;
      double startX1;
      final var l = count-1;
      if (!(tmpY>=d[l])) {
        for(var k = 0; k<l; k++) {
          final var d4 = d[k];
          if (tmpY==d4) {
            for(var j=0;j<b;j++) {
              t2[j] = (float) ((double[][]) this.segments)[k][j];
            }
          }
          if (tmpY<d[k+1]) {
            final var start = d[k];
            final var end = d[k+1];
            final var t3 = (tmpY-start)/(end-start);
            for(var j=0;j<b;j++) {
              startX1 = arrayLineMatrix[k][j];
              final var endX = arrayLineMatrix[k+1][j];
              t2[j] = (float)((1-t3)*startX1+t3*endX);
            }
            break;
          }
        }
      } else {
        for(var i = 0; i<b; i++) {
          t2[i] = (float) ((double[][]) this.segments)[l][i];
        }
      }
    } else {
      for(var i = 0; i<b; i++) {
        result[i] = (float) ((double[][]) this.segments)[0][i];
      }
    }
  }

  /**
   * Locates the appropriate segment and evaluates the derivative there.
   *
   * @param x double
   * @return double
   */
  private double onDerivative(final double x) {
    var v= x;
    var v1 = Double.NaN;
    var c = (CurveSegment[]) this.segments;
    var i = 0;
    if (v<c[0].startX) {
      v = c[0].startX;
    }
    if (v>c[c.length-1].endX) {
      v = c[c.length-1].endX;
    }
    while(i<c.length){
      var d = c[i];
      if (v<=d.endX) {
        // A linear segment's offsetX holds its constant x slope, diffX divided by the span.
        if (d.linear) {
          v1= ((CurveSegment[]) this.segments)[i].offsetX;
        } else
        {
          ((CurveSegment[]) this.segments)[i].updateAngle(v);
          // slope() scales the unit tangent's x part by lengthScale, the arc length per unit time,
          // so speed along the arc stays constant.
          v1= ((CurveSegment[]) this.segments)[i].slope();
        }
        break;
      }
      i++;
    }
    return v1;
  }

  /**
   * Returns the slope of the first value between the samples around x1.
   *
   * @param x1 double
   * @return double
   */
  private double onDerivative1(final double x1) {
    double x = x1;
    final var c = this.breakpoints;
    var b = c.length;
    final var startY = c[0];
    // The loop tests x<=c[i+1], so an interior breakpoint takes the slope of the interval on its
    // left. Example: breakpoints {0, 2, 4} with first-column values {10, 20, 40}: x = 2 gives
    // (20-10)/2 = 5, x = 3 gives (40-20)/2 = 10.
    if (!(x<startY)) {
      if (x>=c[b-1]) {
        x= c[b-1];
      }
    } else {
      x = startY;
    }
    b--;
    for(var i = 0; i<b; i++) {
      if (x<=c[i+1]) {
        final var k = c[i+1]-c[i];
        final var start = ((double[][]) this.segments)[i][0];
        final var start2 = ((double[][]) this.segments)[i+1][0];
        return (start2-start)/k;
      }
    }
    // Reached only when no interval matches, as for a NaN x.
    return 0;
  }

  /**
   * @param x the time point
   * @param result the array to receive the diff values
   */
  private void onDerivativeInto(final double x,final double[] result) {
    double x1 = x;
    final var c = (CurveSegment[]) this.segments;
    final var segment = c[0];
    if (x1<segment.startX) {
      x1 = segment.startX;
    } else    if (x1>c[c.length-1].endX) {
      x1= c[c.length-1].endX;
    }
    for(var i = 0; i<c.length; i++) {
      if (x1<=c[i].endX) {
        if (c[i].linear) {
          // Linear segments report their stored constant slopes.
          result[0] = c[i].offsetX;
          result[1] = c[i].offsetY;
        } else
        {
          ((CurveSegment[]) this.segments)[i].updateAngle(x1);
          result[0] = ((CurveSegment[]) this.segments)[i].slope();
          final var segment2 = (CurveSegment[]) this.segments;
          // Recomputes the tangent that slope() uses, so the y part gets the same length scaling;
          // the sign flips for reversed arcs, whose angle runs backward in time.
          final var scale =  segment2[i].scaleX*segment2[i].cosAngle;
          final var scale2 = -segment2[i].scaleY*segment2[i].sinAngle;
          final var lengthNum = Math.hypot(scale,scale2);
          final var scale3 = ( c[i].lengthScale/lengthNum);
          result[1] = c[i].reversed ? -(scale2*scale3) : (scale2*scale3);
        }
        break;
      }
    }
  }

  /**
   * @param x1 double
   * @param result double[]
   */
  private void onDerivativeInto1(final double x1,final double[] result) {
    double x = x1;
    final var time = this.breakpoints;
    final var startTime = time.length;
    final var yyValues= (double[][]) segments;
    // Column index for the loop below.
    var startX1=0;
    final var valueLen = yyValues[0].length;
    final var startY = time[0];
    if (!(x<=startY)) {
      if (x>=time[startTime-1]) {
        x= time[startTime-1];
      }
    } else {
      x = startY;
    }
    // As in onDerivative1, an interior breakpoint uses the interval on its left; each column gets
    // its own difference quotient.
    for(var i = 0; i<startTime-1; i++) {
      if (x<=time[i+1]) {
        final int ii=i+1;
        final var startY1 = (time[i]);
        final var endY = (time[ii]);
        final var yRange = endY-startY1;
        for(;startX1<valueLen;startX1++) {
          final var start2 = (yyValues[i][startX1]);
          final var end2 = (yyValues[ii][startX1]);
          result[startX1] = (end2-start2)/yRange;
        }
        break;
      }
    }
  }

  /**
   * Returns the sample time points.
   *
   * @return the sample time points
   */
  private double[] onGetTimePoints() {
    switch(mode) {
      case 0: return this.breakpoints;
      default: return this.breakpoints;
    }
  }

  /**
   * Creates a curve of arc segments between the given points.
   *
   * @param modes the arc mode of each segment
   * @param times the sample times
   * @param points the x and y values at the sample times
   */
  public SplineCurve(final int[] modes, final double[] times, final double[][] points) {
    super();
    // Expects modes with at least times.length-1 entries, a points row of at least two values per
    // time, and strictly increasing times, since each span is inverted.
    this.mode = 0;
    this.breakpoints = times;
    this.segments = new CurveSegment[times.length-1];
    final var arcs = (CurveSegment[]) this.segments;
    // arcMode remembers the last arc direction so mode 3 can alternate it; for any mode outside 0
    // to 3, segmentMode carries over from the previous segment. Example: modes {3, 3, 0, 3} give a
    // forward arc, a reversed arc, a line, then a forward arc, since mode 0 leaves arcMode at 1.
    var arcMode = 1;
    var segmentMode = 1;
    for(var i = 0; i<arcs.length; i++) {
      // segment mode 3 is linear, 1 is a reversed arc
      switch(modes[i]) {
        case 0:
          segmentMode = 3;
          break;
        case 1:
          arcMode = 1;
          segmentMode = arcMode;
          break;
        case 2:
          arcMode = 2;
          segmentMode = arcMode;
          break;
        case 3:
          arcMode = arcMode == 1 ? 2 : 1;
          segmentMode = arcMode;
          break;
      }
      final var startTime = times[i];
      final var endTime = times[i + 1];
      final var startX = points[i][0];
      final var startY = points[i][1];
      final var endX = points[i + 1][0];
      final var endY = points[i + 1][1];
      final var segment = new CurveSegment();
      segment.linear = false;
      final var reversed = segmentMode == 1;
      segment.reversed = reversed;
      segment.startX = startTime;
      segment.endX = endTime;
      // A zero span would make invSpan infinite.
      final var span = endTime-startTime;
      segment.invSpan = 1.0/span;
      if (3 == segmentMode) {
        segment.linear = true;
      }
      final var diffX = endX-startX;
      final var diffY = endY-startY;
      // Arcs need both extents to be at least 0.001; a nearly flat or nearly vertical step becomes
      // linear even when an arc was asked for.
      if (!segment.linear && !(Math.abs(diffX) < 0.001) && !(Math.abs(diffY) < 0.001)) {
        segment.sampleTable = new double[101];
        segment.scaleX = (reversed ? -1 : 1)*diffX;
        segment.scaleY = diffY*(reversed ? 1 : -1);
        // Reversed arcs anchor at the end x and start y and run their angle backward in time, so
        // they still start at the start point but curve toward the opposite corner of the
        // rectangle.
        segment.offsetX = reversed ? endX : startX;
        segment.offsetY = reversed ? startY : endY;
        final var heightY = startY-endY;
        // The shared static table is scratch space overwritten for each arc, so segments must not
        // be built on several threads at once; entry 0 is never written and stays 0.
        final var table = CurveSegment.arcLengthTable;
        // approximate the arc length of the quarter ellipse in 1 degree steps
        var length = 0.0;
        var lastX = 0.0;
        var lastY = 0.0;
        for(var j = 0; j<91; j++) {
          // j*90.0/90 is j degrees, giving 91 points over a quarter turn; each step adds one
          // chord, so table[j] is the path length up to j degrees.
          final var angle = Math.toRadians(j*90.0/90);
          final var sin = Math.sin(angle);
          final var cos = Math.cos(angle);
          final var ellipseX = sin*diffX;
          final var ellipseY = cos*heightY;
          if (j>0) {
            length += Math.hypot(ellipseX-lastX, ellipseY-lastY);
            table[j] = length;
          }
          lastX = ellipseX;
          lastY = ellipseY;
        }
        segment.arcLength = length;
        // After dividing, table[90] is 1 and every entry is a fraction of the whole arc.
        for(var j = 0; j<91; j++) {
          table[j] /= length;
        }
        // find the angle that belongs to each evenly spaced arc length
        final var samples = segment.sampleTable;
        // Inverts the table: sample j holds the fraction of the quarter turn at which j/100 of the
        // arc length is reached. Example: a target 30% of the way from table[44] to table[45]
        // gives index -46, lower 44, and (0.3+44)/90 ≈ 0.4922.
        for(var j = 0; j<samples.length; j++) {
          final var target = (double) j/(samples.length-1);
          final var index = Arrays.binarySearch(table, target);
          if (index>=0) {
            samples[j] = index/90.0;
          } else if (index==-1) {
            samples[j] = 0.0;
          } else {
            final var insertion = -index;
            final var lower = insertion-2;
            final var lowValue = table[lower];
            samples[j] = ((target-lowValue)/(table[insertion-1]-lowValue)+lower)/90;
          }
        }
        // lengthScale is arc length per unit time, the constant speed used by slope() and
        // onDerivativeInto.
        segment.lengthScale = segment.arcLength*segment.invSpan;
      } else {
        segment.linear = true;
        segment.startValueX = startX;
        segment.endValueX = endX;
        segment.startValueY = startY;
        segment.endValueY = endY;
        // Linear segments keep their end values for interpolateX and interpolateY and reuse
        // offsetX and offsetY as constant slopes; arcLength becomes the straight distance.
        segment.lengthScale = (segment.arcLength = Math.hypot(diffY, diffX))*segment.invSpan;
        segment.offsetX = diffX/span;
        segment.offsetY = diffY/span;
      }
      arcs[i] = segment;
    }
  }
}
