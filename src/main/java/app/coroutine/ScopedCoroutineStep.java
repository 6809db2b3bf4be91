/*
 * A continuation step bound to an explicit CoroutineContext; its resumed result goes through
 * AppUtils.throwIfFailed and is returned unchanged to the completion continuation.
 */
package app.coroutine;

import app.util.AppUtils;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.CoroutineContext;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ScopedCoroutineStep extends ContinuationImpl {
    public ScopedCoroutineStep(Continuation completion, CoroutineContext context) {
        super(completion, context);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AppUtils.throwIfFailed(result);
        return result;
    }
}
