package androidx.media;

import android.os.Bundle;

import app.http.ItemDispatcher;

/**
 * A media browser client's request to register its callbacks: refused like a connect, as the app
 * has no media to browse.
 */
public final class j_2 implements Runnable {
    public final ItemDispatcher owner;
    public final k_2 callbacks;
    public final String pkg;
    public final int pid;
    public final int uid;
    public final Bundle rootHints;

    public j_2(ItemDispatcher owner, k_2 callbacks, String pkg, int pid, int uid, Bundle rootHints) {
        this.owner = owner;
        this.callbacks = callbacks;
        this.pkg = pkg;
        this.pid = pid;
        this.uid = uid;
        this.rootHints = rootHints;
    }

    @Override
    public void run() {
        callbacks.onConnectFailed();
    }
}
