/*
 * Drives a one-minute watchdog and a visibility signal for a fragment held by weak reference.
 * Message 1 counts a timeout and posts itself again every 60 seconds until the count reaches five,
 * then tells the listener it is not visible. Message 2 tells the listener it is visible. The
 * controllers reset retryCount and arm message 1 again whenever a load state changes, so only a
 * load that stalls for five ticks in a row triggers the stop.
 */
package app.calendar3;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.fragment.LazyFragment;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class RefreshHandler extends Handler {

    public RefreshHandler(Looper looper, int type) {
        super(looper);
        this.type = type;
    }

    public final int type;

    // Consecutive one-minute timeouts; after five the listener is told to stop.
    public int retryCount;
    /**
     * Weak, so a pending delayed message does not keep the fragment alive; once the reference is
     * cleared, messages 1 and 2 only update the count.
     */
    public WeakReference listenerRef;

    @Override
    public final void handleMessage(Message msg) {
        switch (type) {

            case 0:
                super.handleMessage(msg);

                if (msg.what == 1) {
                    retryCount++;

                    // Example: armed at load start, the first tick raises the count to 1 and posts
                    // again; the fifth tick, about five minutes in, reaches 5, notifies the
                    // listener and stops posting.
                    if (retryCount >= 5) {
                        Reference ref = listenerRef;
                        if (ref != null) {
                            LazyFragment l =
                                    (LazyFragment) ref.get();
                            if (l != null) {
                                l.onVisibilityChanged(false);
                            }
                        }
                    } else {
                        sendEmptyMessageDelayed(1, 60000L);
                    }

                } else if (msg.what == 2) {
                    Reference ref = listenerRef;
                    if (ref != null) {
                        LazyFragment l =
                                (LazyFragment) ref.get();
                        if (l != null) {
                            l.onVisibilityChanged(true);
                        }
                    }
                }
                break;

            default:
                super.handleMessage(msg);

                if (msg.what == 1) {
                    retryCount++;

                    if (retryCount >= 5) {
                        Reference ref = listenerRef;
                        if (ref != null) {
                            LazyFragment l =
                                    (LazyFragment) ref.get();
                            if (l != null) {
                                l.onVisibilityChanged(false);
                            }
                        }
                    } else {
                        sendEmptyMessageDelayed(1, 60000L);
                    }

                } else if (msg.what == 2) {
                    Reference ref = listenerRef;
                    if (ref != null) {
                        LazyFragment l =
                                (LazyFragment) ref.get();
                        if (l != null) {
                            l.onVisibilityChanged(true);
                        }
                    }
                }
        }
    }
}
