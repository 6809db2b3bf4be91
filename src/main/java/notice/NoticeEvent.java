package notice;

/**
 * An app notice posted on the EventCenter; code 2 means the order loop stopped.
 */
public final class NoticeEvent {
    public final int code;

    public NoticeEvent(int code) {
        this.code = code;
    }
}
