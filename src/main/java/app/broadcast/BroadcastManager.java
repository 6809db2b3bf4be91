package app.broadcast;

import android.content.Context;

import java.util.ArrayList;

/**
 * An in-process broadcast queue: records are added under lock and delivered by MultiModeHandler
 * kind 3 on the main looper.
 */
public final class BroadcastManager {
    public final Object lock = new Object();
    public final ArrayList pendingBroadcasts = new ArrayList();
    public final Context context;

    public BroadcastManager(Context context) {
        this.context = context;
    }
}
