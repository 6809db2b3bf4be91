package androidx.recyclerview.widget;

/**
 * One item change to animate: a the old holder, b the new one, (c, d) the old position and
 * (e, f) the new one.
 */
public class k_2 {
    public RecyclerView.ViewHolder a;
    public RecyclerView.ViewHolder b;
    public int c;
    public int d;
    public int e;
    public int f;

    public k_2(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY) {
        this.a = oldHolder;
        this.b = newHolder;
        this.c = fromX;
        this.d = fromY;
        this.e = toX;
        this.f = toY;
    }
}
