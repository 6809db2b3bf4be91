/*
 * Resumable frame for FlowOperators.collectCatching that keeps a caught Throwable, a state label
 * and the resumed result; resuming calls collectCatching with this frame.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ErrorContinuation extends ContinuationImpl {
    public Throwable error;
    public int label;
    public Object result;

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        this.label |= Integer.MIN_VALUE;
        return FlowOperators.collectCatching(null, null, null, this);
    }

    public ErrorContinuation(Continuation completion) {
        super(completion);
    }
}
