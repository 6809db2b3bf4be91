package measure;

/**
 * Result of a GcLayoutView measure pass: the width and height the widgets take, in pixels.
 */
public class OrderStatus {
    public final int kind;
    public int width;
    public int height;

    public OrderStatus(int kind) {
        this.kind = kind;
    }
}
