package androidx.appcompat.app;

/**
 * App value holder passed to a listener, chosen by kind: o is the owner and n its number. Kind 5
 * holds the colour-selection listener and the colour; 6 the product editor and the id of the
 * product being saved; 4 and 7 a product pager screen and its tab colour.
 */
public final class j_2 {
    public final Object o;
    public final int n;
    public final int kind;

    public j_2(Object o, int n, int kind) {
        this.o = o;
        this.n = n;
        this.kind = kind;
    }
}
