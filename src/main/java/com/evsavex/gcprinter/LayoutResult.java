package com.evsavex.gcprinter;

/**
 * Size of laid-out text: its height, the width of its last line, the widest (or unwrapped) width,
 * the layout type and line count. A drawn result also keeps the x where the text was placed.
 */
public final class LayoutResult {
    private final float x;
    private final int height;
    private final float lineWidth;
    private final float measuredWidth;
    private final int layoutType;
    private final int line;

    /**
     * Result of a measure: nothing is placed yet, so x is 0.
     */
    public LayoutResult(int height, float lineWidth, float measuredWidth, int layoutType, int line) {
        this.x = 0;
        this.height = height;
        this.lineWidth = lineWidth;
        this.measuredWidth = measuredWidth;
        this.layoutType = layoutType;
        this.line = line;
    }

    /**
     * Result of a draw at x; the measured width is the last line's width.
     */
    public LayoutResult(float x, int height, float lineWidth, int layoutType, int line) {
        this.x = x;
        this.height = height;
        this.lineWidth = lineWidth;
        this.measuredWidth = lineWidth;
        this.layoutType = layoutType;
        this.line = line;
    }

    public float getX() {
        return x;
    }

    public int getHeight() {
        return height;
    }

    public float getLineWidth() {
        return lineWidth;
    }

    public float getMeasuredWidth() {
        return measuredWidth;
    }

    public int getLayoutType() {
        return layoutType;
    }

    public int getLine() {
        return line;
    }
}
