/*
 * Layout parameters that add to the base margins and sizes eight start, end, top and bottom
 * relation fields, biases, weights, flags, extra margins, a direction and chain values. The
 * relation fields and most of the extra margins start at -1. copyFrom first copies the base fields
 * through Margins and then, only when the source is also a ConstraintParams, this class's declared
 * settings.
 */
package app.model;

public final class ConstraintParams
extends Margins {

    /**
     * All eight relations default to -1 and are copied as a set by copyFrom.
     */
    public int startToEnd = -1;
    public int startToStart = -1;
    public int endToStart = -1;
    public int endToEnd = -1;
    public int topToTop = -1;
    public int topToBottom = -1;
    public int bottomToTop = -1;
    public int bottomToBottom = -1;

    /**
     * The biases hold the chain weights read from layout_constraint*_weight.
     */
    public float horizontalBias = 0.0f;
    public float verticalBias = 0.0f;
    public float horizontalWeight = 0.0f;
    public float verticalWeight = 0.0f;
    public boolean baselineAligned;
    public boolean wrapContent;
    public int startMargin = -1;
    public int endMargin = -1;
    public int direction = 0;

    public int endToStart3 = -1;
    public int topMargin = -1;
    public int bottomMargin = 0;

    /**
     * Set by GcLayoutView while measuring: centring flags, and for a chain member the weight sum,
     * the head and tail anchors and the summed margins.
     */
    public boolean centerHorizontal;
    public boolean centerVertical;
    public float horizontalWeightSum;
    public float verticalWeightSum;
    public int horizontalChainStart;
    public int horizontalChainEnd;
    public int horizontalChainMargin;
    public int verticalChainStart;
    public int verticalChainEnd;
    public int verticalChainMargin;

    @Override
    public void copyFrom(Margins other) {
        // The base copy runs first and ignores null by itself; the two checks below keep a null or
        // plain Margins source away from the cast.
        super.copyFrom(other);
        if (other == null) {
            return;
        }
        if (!(other instanceof ConstraintParams)) {
            return;
        }
        // Weights, weight sums, centring flags and chain fields are not copied, so this object
        // keeps its own values for them.
        ConstraintParams otherParams = (ConstraintParams) other;
        this.startToEnd = otherParams.startToEnd;
        this.startToStart = otherParams.startToStart;
        this.endToStart = otherParams.endToStart;
        this.endToEnd = otherParams.endToEnd;
        this.topToTop = otherParams.topToTop;
        this.topToBottom = otherParams.topToBottom;
        this.bottomToTop = otherParams.bottomToTop;
        this.bottomToBottom = otherParams.bottomToBottom;
        this.horizontalBias = otherParams.horizontalBias;
        this.verticalBias = otherParams.verticalBias;
        this.baselineAligned = otherParams.baselineAligned;
        this.wrapContent = otherParams.wrapContent;
        this.startMargin = otherParams.startMargin;
        this.endMargin = otherParams.endMargin;
        this.direction = otherParams.direction;
        this.endToStart3 = otherParams.endToStart3;
        this.topMargin = otherParams.topMargin;
        this.bottomMargin = otherParams.bottomMargin;
    }
}
