package i0;

import java.util.ArrayList;
import java.util.concurrent.FutureTask;

import app.listener.ModelResultListener;
import app.task3.BackgroundTask;
import app.task3.TaskManager;
import app.task3.ThreadResultListener;

/**
 * A holder of five slots whose meaning depends on the kind. Kind 3: tag handlers of the order
 * template parser (n/p start-tag names and handlers, o/q end-tag names and handlers, r the
 * document-start handler). Kind 4: a report calculation (n the activity, o the queued future, p
 * the running task, q and r the start and end time values).
 */
public final class e implements ThreadResultListener {
    public final int kind;
    public Object n;
    public Object o;
    public Object p;
    public Object q;
    public Object r;

    public e(int kind) {
        this.kind = kind;
    }

    /**
     * Kind 4: each result of the running calculation goes to the activity n as
     * onModelResult(1, ...); success marks the end. Results of a replaced task are dropped.
     */
    @Override
    public void onThreadResult(Object task, boolean success, int what, Object data) {
        if (this.kind != 4 || task != this.o) {
            return;
        }
        if (success) {
            this.o = null;
        }
        if (this.n instanceof ModelResultListener) {
            ((ModelResultListener) this.n).onModelResult(1, success, what, data, null);
        }
    }

    /**
     * Kind 4: stops the calculation; nothing is delivered afterwards.
     */
    public void k() {
        if (this.p instanceof BackgroundTask) {
            ((BackgroundTask) this.p).cancelTask();
        }
        this.p = null;
        if (this.o != null) {
            TaskManager.getInstance().remove2((FutureTask) this.o);
            this.o = null;
        }
        this.n = null;
    }

    /**
     * Registers a handler: type 0 for the document start, 2 for a start tag, 3 for an end tag.
     * Other types are ignored.
     */
    public void b(int type, String name, Object handler) {
        switch (type) {
            case 0:
                this.r = handler;
                return;
            case 2:
                if (this.n == null) {
                    this.n = new ArrayList();
                }
                if (this.p == null) {
                    this.p = new ArrayList();
                }
                ((ArrayList) this.n).add(name);
                ((ArrayList) this.p).add(handler);
                return;
            case 3:
                if (this.o == null) {
                    this.o = new ArrayList();
                }
                if (this.q == null) {
                    this.q = new ArrayList();
                }
                ((ArrayList) this.o).add(name);
                ((ArrayList) this.q).add(handler);
                return;
            default:
                return;
        }
    }
}
