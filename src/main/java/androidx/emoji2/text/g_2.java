package androidx.emoji2.text;

import android.view.View;
import android.widget.OverScroller;

import java.util.concurrent.FutureTask;

import app.listener.ModelResultListener;
import app.task3.BackgroundTask;
import app.task3.TaskManager;
import app.task3.ThreadResultListener;
import app.ui.dispatch.ScrollState;

/**
 * Base of two app helpers that the shrinker gave one name: a runner of one BackgroundTask whose
 * result goes to a ModelResultListener tagged with code (EmojiInitTask), and a swipe menu
 * scroller for the menu view n (LeftScroller, RightScroller), which define a, b, s and c.
 */
public class g_2 implements ThreadResultListener {
    public int code;
    public ModelResultListener listener;
    public FutureTask pendingTask;
    // The menu view and its reusable scroll state (scroller use)
    public Object n;
    public Object o;
    public int maxFlingDistance;

    public g_2(int code, ModelResultListener listener) {
        this.code = code;
        this.listener = listener;
    }

    public g_2(View view, int maxFlingDistance) {
        this.n = view;
        this.maxFlingDistance = maxFlingDistance;
        this.o = new ScrollState();
    }

    /**
     * Runs the task in place of any pending one; false when the task manager did not take it.
     */
    public boolean submit(BackgroundTask task) {
        if (pendingTask != null) {
            TaskManager.getInstance().remove2(pendingTask);
            pendingTask = null;
        }
        pendingTask = TaskManager.getInstance().execute(task, this);
        return pendingTask != null;
    }

    public void setTask(BackgroundTask task) {
        submit(task);
    }

    public void u(BackgroundTask task) {
        submit(task);
    }

    /**
     * Cancels the pending task; a result that still arrives is dropped.
     */
    public void v() {
        listener = null;
        if (pendingTask != null) {
            TaskManager.getInstance().remove2(pendingTask);
        }
        pendingTask = null;
    }

    @Override
    public void onThreadResult(Object sender, boolean success, int what, Object data) {
        // Compared by identity, so results of a replaced task are ignored.
        if (pendingTask == sender) {
            pendingTask = null;
            ModelResultListener current = this.listener;
            if (current != null) {
                current.onModelResult(code, success, what, data, null);
            }
        }
    }

    /**
     * Scroller: opens the menu. The base does not move.
     */
    public void a(OverScroller overScroller, int velocityX, int duration) {
    }

    /**
     * Scroller: closes the menu. The base does not move.
     */
    public void b(OverScroller overScroller, int templateWidth, int duration) {
    }

    /**
     * Scroller: whether the fling passes the menu. The base never does.
     */
    public boolean s(int templateMaxWidth, float velocityX) {
        return false;
    }

    /**
     * Scroller: the state for an offset. The base keeps the offset as it is.
     */
    public ScrollState c(int currentXoffset, int timestamp) {
        ScrollState state = (ScrollState) o;
        state.offset = currentXoffset;
        state.duration = timestamp;
        state.settled = currentXoffset == 0;
        return state;
    }
}
