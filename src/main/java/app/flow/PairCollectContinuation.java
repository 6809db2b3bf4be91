/*
 * Resumable frame for an ActionDispatcher.collect path whose owner is a PairCollector; it keeps
 * the state label and the resumed value, and invokeSuspend calls collect again with itself.
 */
package app.flow;

import app.ui.dispatch.ActionDispatcher;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class PairCollectContinuation extends ContinuationImpl {
    public final ActionDispatcher flow;
    public PairCollector owner;
    public int label;
    public Object value;

    public PairCollectContinuation(ActionDispatcher flow, Continuation completion) {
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
