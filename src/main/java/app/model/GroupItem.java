/*
 * View item that owns a list of child items and copies them deeply: copyFrom rebuilds each child
 * as a new object of its own class.
 */
package app.model;

import java.util.ArrayList;

public final class GroupItem
extends ViewItem {

    public ArrayList children;

    {
        this.children = new ArrayList();
    }

    @Override
    public void copyFrom(ViewItem item) {
        super.copyFrom(item);
        if (!(item instanceof GroupItem)) {
            return;
        }
        ArrayList otherChildren = ((GroupItem) item).children;
        // A source with a null list leaves this item's current children in place.
        if (otherChildren == null) {
            return;
        }
        ArrayList newChildren = new ArrayList();
        ViewItem child = null;
        // Children are rebuilt through their own copyFrom, and GroupItem children recurse, so
        // nested groups share no child item objects with the source.
        for (Object obj : otherChildren) {
            if (obj instanceof TextItem) {
                child = new TextItem();
            } else if (obj instanceof StyledItem) {
                child = new StyledItem();
            } else if (obj instanceof GroupItem) {
                child = new GroupItem();
            }
            if (child != null) {
                child.copyFrom((ViewItem) obj);
                newChildren.add(child);
            }
        }
        this.children = newChildren;
    }
}
