package math.curve;

import app.util.AppUtils;

/**
 * Same values at every time: x is ignored and every derivative is 0.
 */
public final class ConstantCurve extends AppUtils {

    /**
     * Serves only as the single time point; outputs come from values.
     */
    public double value;
    public double[] values;

    @Override
    public final double interpolate(final double x) {
        return this.values[0];
    }

    @Override
    public final void evaluateInto(final double x, final double[] outY) {
        // outY must be at least as long as values.
        System.arraycopy(this.values, 0, outY, 0, this.values.length);
    }

    @Override
    public final void evaluateIntoFloat(final double x, final float[] outY) {
        for (var i = 0; i < this.values.length; i++) {
            outY[i] = (float) this.values[i];
        }
    }

    /**
     * Returns the derivative at x
     *
     * @param x the input time value
     * @return the value of the derivative
     */
    @Override
    public final double derivative(final double x) {
        return 0.0;
    }

    @Override
    public final void derivativeInto(final double x, final double[] outSlope) {
        for (var i = 0; i < this.values.length; i++) {
            outSlope[i] = 0.0;
        }
    }

    /**
     * Returns the sample time points.
     *
     * @return the single time point
     */
    @Override
    public final double[] getTimePoints() {
        // A new array on each call.
        return new double[]{this.value};
    }
}
