/*
 * Resumable frame for FlowOperators.emitAll that holds the receive channel, its iterator, the
 * collector and a boolean flag; invokeSuspend stores the result and calls emitAll again.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class EmitContinuation extends ContinuationImpl {
    public boolean flag;
    public kotlinx.coroutines.channels.ReceiveChannel shared;
    public int label;
    public FlowCollector collector;
    public kotlinx.coroutines.channels.ChannelIterator state;
    public Object value;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        this.label |= Integer.MIN_VALUE;
        // Every argument slot is null or false; only this frame carries real data.
        return FlowOperators.emitAll(null, null, false, this);
    }

    public EmitContinuation(Continuation completion) {
        super(completion);
    }
}
