/*
 * Resumable frame for PairCollector.emit that keeps the item being emitted, the owning collector,
 * a state label and the resumed value; resuming re-enters emit with this frame.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PairEmitContinuation extends ContinuationImpl {
    public final PairCollector flow;
    public Object item;
    public int label;
    public PairCollector owner;
    public Object value;

    public PairEmitContinuation(PairCollector flow, Continuation completion) {
        super(completion);
        this.flow = flow;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.value = obj;
        this.label |= Integer.MIN_VALUE;
        return this.flow.emit(null, this);
    }
}
