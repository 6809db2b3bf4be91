package androidx.recyclerview.widget;

import java.util.ArrayList;

import app.model.ConstraintParams;

/**
 * A chain of GcLayoutView widgets being solved: the head's anchor, the tail's anchor, the
 * sum of the members' sizes and margins, the members' ConstraintParams.
 */
public final class LayoutChain {
    public int start;
    public int end;
    public int totalSize;
    public ArrayList members = new ArrayList();

    /**
     * Adds a member's params to the chain.
     */
    public void add(ConstraintParams params) {
        members.add(params);
    }

    /**
     * Adds a member's size (with its margins) to the sum.
     */
    public void addSize(int size) {
        totalSize += size;
    }
}
