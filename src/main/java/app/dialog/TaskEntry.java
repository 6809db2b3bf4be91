package app.dialog;

/**
 * One slot of MessageTracker's entry table. callback is the TaskHandle, data and result link the
 * active and free lists (next and previous), and dataLength holds the next id the slot hands out.
 */
public final class TaskEntry {
    public int token;
    public int extraArg;
    public int dataType;
    public int dataLength;
    public Object callback;
    public Object data;
    public Object result;
    public int pendingId;
}
