package androidx.media;

import app.http.ItemDispatcher;

/**
 * A media browser client leaves (kind 0, disconnect) or drops its callbacks (kind 1). No client
 * is ever connected, so there is nothing to remove.
 */
public final class h_2 implements Runnable {
    public final ItemDispatcher owner;
    public final k_2 callbacks;
    public final int kind;

    public h_2(ItemDispatcher owner, k_2 callbacks, int kind) {
        this.owner = owner;
        this.callbacks = callbacks;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
