/*
 * Resumable frame for MessageSender.collect that keeps the collector, the current item, a state
 * label and the resumed value, and re-enters collect with itself on resumption.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ReplayCollectContinuation extends ContinuationImpl {
    public FlowCollector collector;
    public final MessageSender flow;
    public Object item;
    public int label;
    public Object value;

    public ReplayCollectContinuation(MessageSender flow, Continuation completion) {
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
