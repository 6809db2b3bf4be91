package app.protocol.client;

import java.util.ArrayDeque;

import app.control.PrintController;
import app.measurement.SettingValueListener;

/**
 * The send side of a connection: a bounded queue of messages waiting to go out.
 */
public final class ProtocolSession {
    public final int capacity;
    public int pendingCount;
    public SettingValueListener listener;
    public final MessageQueue queue = new MessageQueue();

    public ProtocolSession(int capacity) {
        this.capacity = capacity;
    }

    /**
     * The queue entry of a message.
     */
    public static Object toEntry(PrintController message) {
        return message;
    }

    /** Messages waiting to be written, oldest first. */
    public final class MessageQueue {
        public final ArrayDeque<Object> entries = new ArrayDeque<>();

        public void enqueue(Object entry) throws app.protocol.ReadException {
            synchronized (entries) {
                if (pendingCount >= capacity) {
                    throw new app.protocol.ReadException(32202);
                }
                entries.add(entry);
                pendingCount++;
            }
        }
    }
}
