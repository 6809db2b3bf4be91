package app.frame;

import android.view.Choreographer;

import app.setting.listeners.CallbackDispatcher;
import app.tasks3.MultiTaskHolder;

/**
 * Frame callback of a MultiTaskHolder in mode 3: each frame advances the dispatcher's scroll
 * animation and asks for the next frame while it still runs.
 */
public final class FrameCallback implements Choreographer.FrameCallback {
    public final MultiTaskHolder holder;

    public FrameCallback(MultiTaskHolder holder) {
        this.holder = holder;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        CallbackDispatcher dispatcher = (CallbackDispatcher) holder.primary;
        if (dispatcher.isScrollAnimating()) {
            ((Choreographer) holder.secondary).postFrameCallback(this);
        }
    }
}
