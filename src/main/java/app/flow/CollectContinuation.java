/*
 * Resumable frame for ActionDispatcher.collect: it stores the owning collector, a state label and
 * the last result, and resuming calls collect again with this frame.
 */
package app.flow;

import app.ui.dispatch.ActionDispatcher;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

/**
 * Frame that saves the state of ActionDispatcher.collect (the yd.SafeCollector-guarded kind) across suspension
 * points.
 */
public final class CollectContinuation extends ContinuationImpl {
    public final ActionDispatcher flow;
    public yd.SafeCollector owner;
    public int label;
    public Object result;

    public CollectContinuation(ActionDispatcher flow, Continuation completion) {
        super(completion);
        this.flow = flow;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit while the lower bits still record which suspension point was reached.
        this.label |= Integer.MIN_VALUE;
        return this.flow.collect(null, this);
    }
}
