package message;

/**
 * The reply of a task or a message to show: code (0 a failure), status, the message text and an
 * extra value (a title, for example).
 */
public final class MessageData {
    public int code;
    public int status;
    public Object message;
    public Object extra;
}
