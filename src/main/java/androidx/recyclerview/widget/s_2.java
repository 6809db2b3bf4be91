package androidx.recyclerview.widget;

import java.util.ArrayList;

import app.model.ConstraintParams;

/**
 * A chain of GcLayoutView widgets being solved: a the head's anchor, b the tail's anchor, c the
 * sum of the members' sizes and margins, d the members' ConstraintParams.
 */
public final class s_2 {
    public int a;
    public int b;
    public int c;
    public ArrayList d = new ArrayList();

    /**
     * Adds a member's params to the chain.
     */
    public void a(ConstraintParams params) {
        d.add(params);
    }

    /**
     * Adds a member's size (with its margins) to the sum.
     */
    public void b(int size) {
        c += size;
    }
}
