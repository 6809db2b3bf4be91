package app.coroutine;

import app.util.AppUtils;

import coro.Resumable;

import coro.UnitValue;

import corobase.ContextStepBase;

public final class ScopedCoroutineStep extends ContextStepBase {
    public ScopedCoroutineStep(Resumable completion, UnitValue context) {
        super(completion, context);
    }

    /**
     * Same as the plain step; the context only goes to the base class.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        AppUtils.throwIfFailed(result);
        return result;
    }
}
