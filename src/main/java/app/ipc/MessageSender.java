package app.ipc;

import java.util.ArrayDeque;
import java.util.Queue;

/**
 * One connection of the MessengerIpcClient: it queues the requests offered to it until it is
 * closed; a closed sender refuses them, and the client then opens a new one.
 */
public final class MessageSender {
    public final MessengerIpcClient client;
    public final Queue<IpcRequest> queue = new ArrayDeque<>();
    public boolean closed;

    public MessageSender(MessengerIpcClient client) {
        this.client = client;
    }

    /** Returns false when the sender is closed and takes nothing more. */
    public synchronized boolean offer(IpcRequest request) {
        if (closed) {
            return false;
        }
        queue.add(request);
        return true;
    }

    /** Closes the sender; requests still queued fail. */
    public synchronized void close(Exception reason) {
        closed = true;
        IpcRequest request;
        while ((request = queue.poll()) != null) {
            request.fail(reason);
        }
    }
}
