package androidx.media;

import android.os.Bundle;
import android.support.v4.os.ResultReceiver;

import app.http.ItemDispatcher;

/**
 * A media browser client asks for one item (by id) or searches (query and extras): answered
 * with the error result, as the app has no media.
 */
public final class i_2 implements Runnable {
    // ResultReceiver code of a failed request
    public static final int RESULT_ERROR = -1;

    public final ItemDispatcher owner;
    public final k_2 callbacks;
    public final String key;
    public final Bundle extras;
    public final ResultReceiver receiver;

    public i_2(ItemDispatcher owner, k_2 callbacks, String mediaId, ResultReceiver receiver) {
        this(owner, callbacks, mediaId, null, receiver);
    }

    public i_2(ItemDispatcher owner, k_2 callbacks, String query, Bundle extras, ResultReceiver receiver) {
        this.owner = owner;
        this.callbacks = callbacks;
        this.key = query;
        this.extras = extras;
        this.receiver = receiver;
    }

    @Override
    public void run() {
        receiver.send(RESULT_ERROR, null);
    }
}
