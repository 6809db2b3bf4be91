package androidx.appcompat.app;

/**
 * App value holder passed to a listener, chosen by kind: an owner and its number. Kind 5
 * holds the colour-selection listener and the colour; 6 the product editor and the id of the
 * product being saved; 4 and 7 a product pager screen and its tab colour.
 */
public final class OwnerValue {
    public final Object owner;
    public final int value;
    public final int kind;

    public OwnerValue(Object owner, int value, int kind) {
        this.owner = owner;
        this.value = value;
        this.kind = kind;
    }
}
