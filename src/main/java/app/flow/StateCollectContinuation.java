/*
 * Resumable frame for ActionDispatcher.collect that saves the collector, a source dispatcher, the
 * owner and the resumed value; invokeSuspend records the value, marks the label and calls collect
 * with this frame.
 */
package app.flow;

import app.ui.dispatch.ActionDispatcher;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StateCollectContinuation extends ContinuationImpl {
    public FlowCollector collector;
    public final ActionDispatcher flow;
    public int label;
    public ActionDispatcher source;
    public Object value;
    public yd.SafeCollector owner;

    public StateCollectContinuation(ActionDispatcher flow, Continuation completion) {
        super(completion);
        this.flow = flow;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        this.label |= Integer.MIN_VALUE;
        return this.flow.collect(null, this);
    }
}
