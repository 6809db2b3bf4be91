package filter;

/**
 * Listener of keyword matches; kind tells the owner (4 the order loop).
 */
public final class KeywordListener {
    public final int kind;

    public KeywordListener(int kind) {
        this.kind = kind;
    }
}
