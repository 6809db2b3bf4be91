package viewsupport;

/**
 * Content received by a paste or drop, read through its source.
 */
public final class ContentPayload {
    public final ContentSource source;

    public ContentPayload(ContentSource source) {
        this.source = source;
    }

    @Override
    public String toString() {
        return source.toString();
    }
}
