/*
 * Base layout parameters: six margins, the declared width and height, and pixel bounds that are
 * worked out later; subclasses extend copyFrom.
 */
package app.model;

import java.io.Serializable;

public abstract class Margins
implements Serializable {

    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public int marginBottom;
    public int marginStart;
    public int marginEnd;
    /**
     * Size from the layout file: dp, or -1 (match_parent) and -2 (wrap_content).
     */
    public int layoutWidth;
    public int layoutHeight;
    /**
     * Bounds in pixels, worked out by GcLayoutView on each measure.
     */
    public int left;
    public int top;
    public int width;
    public int height;

    /**
     * Copies only the margins and declared sizes; the pixel bounds are not copied, and a null
     * source changes nothing.
     */
    public void copyFrom(Margins extraParams) {
        if (extraParams == null) {
            return;
        }
        this.marginLeft = extraParams.marginLeft;
        this.marginTop = extraParams.marginTop;
        this.marginRight = extraParams.marginRight;
        this.marginBottom = extraParams.marginBottom;
        this.marginStart = extraParams.marginStart;
        this.marginEnd = extraParams.marginEnd;
        this.layoutWidth = extraParams.layoutWidth;
        this.layoutHeight = extraParams.layoutHeight;
    }
}
