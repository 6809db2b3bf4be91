/*
 * View item with a text label and its colour, gravity, bold, size and style settings.
 */
package app.model;

public final class StyledItem
extends ViewItem {

    public String label;
    public int textColor;
    public int gravity2;
    public boolean bold;
    public float textSize;
    public int style;

    {
        // -16777216 is 0xFF000000, opaque black; new items also start unbolded at text size 12.
        this.textColor = -16777216;
        this.bold = false;
        this.textSize = 12.0f;
    }

    @Override
    public void copyFrom(ViewItem otherView) {
        super.copyFrom(otherView);
        // A source that is not a StyledItem gives only the base ViewItem fields.
        if (!(otherView instanceof StyledItem)) {
            return;
        }
        StyledItem otherStyled = (StyledItem) otherView;
        this.label = otherStyled.label;
        this.textColor = otherStyled.textColor;
        this.gravity2 = otherStyled.gravity2;
        this.bold = otherStyled.bold;
        this.textSize = otherStyled.textSize;
        this.style = otherStyled.style;
    }
}
