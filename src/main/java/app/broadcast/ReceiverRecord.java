package app.broadcast;

import android.content.BroadcastReceiver;

/**
 * One registered receiver; dead is set once it is unregistered so queued deliveries skip it.
 */
public final class ReceiverRecord {
    public final BroadcastReceiver receiver;
    public boolean dead;

    public ReceiverRecord(BroadcastReceiver receiver) {
        this.receiver = receiver;
    }
}
