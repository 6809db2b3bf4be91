package app.event;

/** One buffered event: its flag, bucket and kind, and the data it carries. */
public final class EventEntry {
    public boolean flag;
    public int bucket;
    public int kind;
    public Object data;

    public EventEntry(boolean flag, int bucket, int kind, Object data) {
        this.flag = flag;
        this.bucket = bucket;
        this.kind = kind;
        this.data = data;
    }
}
