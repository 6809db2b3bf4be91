package app.crash2;

import app.callback.UnaryFunction;
import app.font.PendingRunnable;

import kotlinx.coroutines.CompletableDeferred;

import kotlin.Unit;

/**
 * Callback receiving a failure cause. Type 0 removes the pending runnable from the
 * host's handler; any other type completes the deferred with {@code null}.
 */
public final class CallbackTask implements UnaryFunction {
    public final Object
        _arg2;
    public final Object
        _arg1;
    public final int
        _type;

    public CallbackTask(final int type, final Object arg1, final Object arg2) {
        this._type = type;
        this._arg1 = arg1;
        this._arg2 = arg2;
    }

    @Override
    public final Object invoke(final Object e) {
        // The argument e is ignored, and every branch returns Unit.INSTANCE.
        switch (this._type) {
            // Type 0 needs _arg1 to be a ViewHost and _arg2 a PendingRunnable; other types need a
            // CompletableDeferred in _arg1. Any other type throws ClassCastException.
            case 0:
                ((ViewHost) this._arg1).handler.removeCallbacks((PendingRunnable) this._arg2);
                break;

            default:
                ((CompletableDeferred) this._arg1).complete(null);
                break;
        }
        return Unit.INSTANCE;
    }
}
