package app.model;

import java.io.Serializable;

/**
 * Serializable base for layout margins; subclasses add fields and extend copyFrom.
 */
public abstract class Margins
implements Serializable {

    public int marginLeft;
    public int marginTop;
    public int marginRight;
    public int marginBottom;
    public int marginStart;
    public int marginEnd;

    /**
     * A null source leaves every field unchanged.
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
    }
}
