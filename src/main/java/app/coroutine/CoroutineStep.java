/*
 * A restricted continuation step that passes its resumed result through AppUtils.throwIfFailed and
 * then returns it unchanged to the completion continuation.
 */
package app.coroutine;

import app.util.AppUtils;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.RestrictedContinuationImpl;

public final class CoroutineStep extends RestrictedContinuationImpl {
    public CoroutineStep(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        AppUtils.throwIfFailed(result);
        return result;
    }
}
