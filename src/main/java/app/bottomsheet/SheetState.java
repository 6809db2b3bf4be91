package app.bottomsheet;

import android.view.View;

import java.lang.ref.Reference;

/**
 * State of a bottom sheet that BottomSheetDragCallback reads and moves: its offsets, its state
 * (1 dragging, 3 expanded, 4 collapsed, 5 hidden, 6 half expanded) and the views it tracks.
 */
public final class SheetState {
    // hideable
    public boolean D;
    // height of the parent, the top of a hidden sheet
    public int N;
    // top of the collapsed sheet
    public int B;
    // current state
    public int G = 4;
    // true while a nested scrolling child is being touched
    public boolean U;
    // pointer that last touched the sheet
    public int S = -1;
    // the nested scrolling child
    public Reference P;
    // the sheet view
    public Reference O;
    // fit to contents: expanded top is y, and there is no half expanded state
    public boolean b = true;
    // expanded top when fitting to contents
    public int y;
    // top of the half expanded sheet
    public int z;
    // whether the sheet can be dragged
    public boolean F = true;
    // expanded top when not fitting to contents
    public int expandedOffset;
    // current top of the sheet, as last reported
    public int slideTop;
    // hide when a downward fling goes this far past the collapsed top (0.1 of the height)
    public float hideFriction = 0.1f;

    /** Top of the expanded sheet. */
    public int y() {
        return b ? y : Math.max(expandedOffset, 0);
    }

    /** Records the sheet's new top while it moves. */
    public void v(int top) {
        slideTop = top;
    }

    /** Whether a release at the child's top with yvel should hide the sheet. */
    public boolean D(View child, float yvel) {
        if (child.getTop() < B) {
            // The sheet is above the collapsed top, so it is not hidden.
            return false;
        }
        float newTop = child.getTop() + yvel * hideFriction;
        return Math.abs(newTop - B) / (float) Math.max(N - B, 1) > 0.5f;
    }

    /** Sets the state. */
    public void B(int state) {
        G = state;
    }

    /** Moves the child to top and enters state; the move is immediate. */
    public void E(View child, int state, int top, boolean animate) {
        child.offsetTopAndBottom(top - child.getTop());
        v(top);
        B(state);
    }
}
