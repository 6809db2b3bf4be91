/*
 * Handler with two modes. Mode 0 drives frames of a weakly held AnimateView, re-sending messageId
 * every delayMillis while running is true. Other modes poll a CallbackDispatcher, rescheduling
 * while it reports scroll animating and stopping once it does not. Callers set target, running,
 * delayMillis and messageId before sending the first message.
 */
package app.widget;

import android.os.Handler;
import android.os.Message;

import app.setting.listeners.CallbackDispatcher;

import com.evsavex.gcdialog.view.AnimateView;

import java.lang.ref.WeakReference;

public final class AnimateHandler extends Handler {
    public final int mode;

    // WeakReference<AnimateView> in mode 0, otherwise a CallbackDispatcher
    public Object target;
    public boolean running;
    public int delayMillis;
    public int messageId;

    public AnimateHandler(int mode) {
        this.mode = mode;
    }

    @Override
    public void handleMessage(Message message) {
        switch (mode) {
            case 0: {
                // The weak reference lets the view be collected; the loop then stops because
                // nothing is re-sent.
                WeakReference<AnimateView> ref = (WeakReference<AnimateView>) target;
                if (ref == null || message == null) {
                    break;
                }
                AnimateView animateView = ref.get();
                if (animateView == null) {
                    break;
                }
                int id = message.what;
                // Only what 1 or 2 drive frames; removing pending copies first keeps a single
                // loop, and a messageId other than 1 or 2 ends it after one frame.
                if (id == 1 || id == 2) {
                    removeMessages(id);
                    if (running) {
                        // The view's flag is set before postInvalidate, which schedules a redraw
                        // even from a non-UI thread.
                        animateView.advanceFrame = true;
                        animateView.postInvalidate();
                        long delay = delayMillis;
                        sendEmptyMessageDelayed(messageId, delay);
                    }
                    break;
                }
                break;
            }
            default:
                super.handleMessage(message);
                if (running) {
                    CallbackDispatcher cd = (CallbackDispatcher) target;
                    if (cd == null) {
                        break;
                    }
                    try {
                        int id = message.what;
                        if (cd.isScrollAnimating()) {
                            sendEmptyMessageDelayed(messageId, delayMillis);
                            break;
                        }
                        // Polling ends here: running is cleared, queued polls are dropped and the
                        // dispatcher is released.
                        running = false;
                        removeMessages(messageId);
                        target = null;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                break;
        }
    }
}
