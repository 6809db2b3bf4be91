/*
 * Describes one printed row of up to three items (leading, center and trailing), each with its own
 * text alignment. It also holds leading and trailing space, a row type and a maximum height.
 * Placing an item through the item setters also resets that slot's alignment, so a custom
 * alignment must be applied after the item. A sticky flag records whether any item placed in the
 * row was flagged.
 */
package com.evsavex.gcprinter;

import android.text.Layout.Alignment;

public class PrintLayout {
    private int type = 0;

    private float leadingSpace = 0.0F;
    private float trailingSpace = 0.0F;

    /**
     * Set once any flagged item is added and never cleared, even if that item is later replaced or
     * the slot gets an unflagged one.
     */
    private boolean flagged = false;

    private Alignment leadingAlignment;
    private Alignment centerAlignment;
    private Alignment trailingAlignment;

    private PrintItem2 leadingItem;
    private PrintItem2 centerItem;
    private PrintItem2 trailingItem;

    private int maxHeight;

    public PrintLayout() {
        // Leading and center start with normal alignment, and trailing starts with opposite
        // alignment.
        leadingAlignment = centerAlignment = Alignment.ALIGN_NORMAL;
        trailingAlignment = Alignment.ALIGN_OPPOSITE;
    }

    public void setLeadingSpace(float space) {
        this.leadingSpace = space;
    }

    public void setTrailingSpace(float space) {
        this.trailingSpace = space;
    }

    public void setTrailingAlignment(Alignment alignment) {
        this.trailingAlignment = alignment;
    }

    public void setLeadingAlignment(Alignment alignment) {
        this.leadingAlignment = alignment;
    }

    public void setCenterAlignment(Alignment alignment) {
        this.centerAlignment = alignment;
    }

    public PrintItem2 getTrailingItem() {
        return trailingItem;
    }

    /**
     * isLeft true fills the leading slot and false the trailing slot. A null item is ignored,
     * leaving the slots and the flag unchanged.
     */
    public void setLeftItem(PrintItem2 item, boolean isLeft) {
        if (item == null) {
            return;
        }
        if (item.isFlagged()) {
            flagged = true;
        }

        if (isLeft) {
            leadingItem = item;
            leadingAlignment = Alignment.ALIGN_NORMAL;
        } else {
            trailingItem = item;
            trailingAlignment = Alignment.ALIGN_OPPOSITE;
        }

    }

    /**
     * Mirror of setLeftItem: isLeft true puts the item in the trailing slot and false puts it in
     * the leading slot.
     */
    public void setRightItem(PrintItem2 item, boolean isLeft) {
        if (item == null) {
            return;
        }
        if (item.isFlagged()) {
            flagged = true;
        }

        if (isLeft) {
            trailingItem = item;
            trailingAlignment = Alignment.ALIGN_OPPOSITE;
        } else {
            leadingItem = item;
            leadingAlignment = Alignment.ALIGN_NORMAL;
        }
    }

    public void setCenterItem(PrintItem2 item, boolean isLeft) {
        if (item == null) {
            return;
        }

        centerItem = item;
        if (item.isFlagged()) {
            flagged = true;
        }

        // Inverted mapping: isLeft true gives ALIGN_OPPOSITE and false gives ALIGN_NORMAL.
        centerAlignment = isLeft ? Alignment.ALIGN_OPPOSITE : Alignment.ALIGN_NORMAL;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public PrintItem2 getLeadingItem() {
        return leadingItem;
    }

    /**
     * Returns the first non-null of leading, center and trailing, or null for an empty row; a row
     * holding only center and trailing items returns the center one.
     */
    public PrintItem2 getPrimaryItem() {
        if (leadingItem != null) {
            return leadingItem;
        } else if (centerItem != null) {
            return centerItem;
        } else {
            return trailingItem;
        }
    }

    public PrintItem2 getCenterItem() {
        return centerItem;
    }

    public float getLeadingSpace() {
        return leadingSpace;
    }

    public float getTrailingSpace() {
        return trailingSpace;
    }

    public Alignment getLeadingAlignment() {
        return leadingAlignment;
    }

    public Alignment getCenterAlignment() {
        return centerAlignment;
    }

    public Alignment getTrailingAlignment() {
        return trailingAlignment;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getType() {
        return type;
    }

    public void setMaxHeight(int height) {
        this.maxHeight = height;
    }

    public void setType(int type) {
        this.type = type;
    }
}
