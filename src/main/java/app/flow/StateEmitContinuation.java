/*
 * Resumable frame for PrintData.emit that keeps the item in flight, a PrintData owner, the state
 * label and the resumed value; resuming calls emit again, passing only this frame.
 */
package app.flow;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class StateEmitContinuation extends ContinuationImpl {
    public final PrintData flow;
    public Object item;
    public int label;
    public PrintData owner;
    public Object value;

    public StateEmitContinuation(PrintData flow, Continuation completion) {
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
