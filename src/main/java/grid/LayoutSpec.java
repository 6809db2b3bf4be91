package grid;

/**
 * Where a drawn or measured piece of text ended: width is the x it was placed at, spanCount its
 * height, heightRatio the width of its last line, gap its unwrapped width, columns the layout type
 * (1 left, 2 center, 3 right) and rows its line count.
 */
public final class LayoutSpec {
    public final float width;
    public final int spanCount;
    public final float heightRatio;
    public final float gap;
    public final int columns;
    public final int rows;

    /**
     * A drawn piece; its unwrapped width is taken as its last line's width.
     */
    public LayoutSpec(float width, int spanCount, float heightRatio, int columns, int rows) {
        this.width = width;
        this.spanCount = spanCount;
        this.heightRatio = heightRatio;
        this.gap = heightRatio;
        this.columns = columns;
        this.rows = rows;
    }

    /**
     * A measured piece: not placed yet, so width is 0 and the type is 1.
     */
    public LayoutSpec(float heightRatio, float gap, int spanCount, int rows) {
        this.width = 0;
        this.spanCount = spanCount;
        this.heightRatio = heightRatio;
        this.gap = gap;
        this.columns = 1;
        this.rows = rows;
    }
}
