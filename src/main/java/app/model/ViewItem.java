/*
 * Serializable base for view descriptions: title, type, position, size, rotation, flags, several
 * lists and optional layout margins. Subclasses call this copyFrom first and then add their own
 * fields.
 */
package app.model;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class ViewItem
implements Serializable {

    public String title;
    public int type;
    public int order;
    public String summary;
    public ArrayList tags;
    public int y;
    public int x;
    public int width;
    public int height;
    public int rotation;
    public int flags;
    public int padding;
    public int gravity;
    public Margins margins;
    public String iconName;
    public ArrayList subItems;
    public String footer;
    public ArrayList extras;

    public void copyFrom(ViewItem otherView) {
        // A null source leaves every field as it was.
        if (otherView == null) {
            return;
        }
        this.title = otherView.title;
        this.type = otherView.type;
        this.order = otherView.order;
        this.summary = otherView.summary;
        // The tags, subItems and extras lists are shared by reference, so changing one after a
        // copy also changes it in the source.
        this.tags = otherView.tags;
        this.iconName = otherView.iconName;
        this.subItems = otherView.subItems;
        this.footer = otherView.footer;
        this.extras = otherView.extras;
        this.x = otherView.x;
        this.y = otherView.y;
        this.width = otherView.width;
        this.height = otherView.height;
        this.rotation = otherView.rotation;
        this.flags = otherView.flags;
        this.padding = otherView.padding;
        this.gravity = otherView.gravity;
        // Margins are copied into a new object of the source's class, so the copy gets its own
        // ConstraintParams or WrapParams; a null source value, or any other Margins subclass,
        // leaves this.margins untouched.
        if (otherView.margins != null) {
            if (otherView.margins instanceof ConstraintParams) {
                this.margins = new ConstraintParams();
                this.margins.copyFrom(otherView.margins);
            } else if (otherView.margins instanceof WrapParams) {
                this.margins = new WrapParams();
                this.margins.copyFrom(otherView.margins);
            }
        }
    }
}
