package app.coroutine;

import app.util.AppUtils;

import coro.Resumable;

import corobase.PlainStepBase;

public final class CoroutineStep extends PlainStepBase {
    public CoroutineStep(Resumable completion) {
        super(completion);
    }

    /**
     * Any failure check is left to AppUtils.throwIfFailed; the result is returned unchanged.
     */
    @Override
    public final Object invokeSuspend(Object result) {
        AppUtils.throwIfFailed(result);
        return result;
    }
}
