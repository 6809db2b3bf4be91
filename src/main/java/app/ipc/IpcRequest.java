package app.ipc;

import android.os.Bundle;

import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * One request sent through the MessengerIpcClient: its id, what it asks for and its data; the
 * completion's task finishes with the reply.
 */
public final class IpcRequest {
    public final int requestId;
    public final int what;
    public final Bundle data;
    public final TaskCompletionSource completion = new TaskCompletionSource();

    public IpcRequest(int requestId, int what, Bundle data) {
        this.requestId = requestId;
        this.what = what;
        this.data = data;
    }

    /** Completes the request with the reply bundle. */
    public void finish(Bundle reply) {
        completion.trySetResult(reply);
    }

    /** Completes the request with an error. */
    public void fail(Exception error) {
        completion.trySetException(error);
    }

    @Override
    public String toString() {
        return "Request { what=" + what + " id=" + requestId + " }";
    }
}
