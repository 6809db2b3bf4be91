/*
 * Collector whose every emit throws the Throwable given at construction.
 */
package app.flow;

import kotlin.coroutines.Continuation;

public final class ThrowingCollector implements FlowCollector {
    public final Throwable error;

    @Override
    public final Object emit(Object obj, Continuation completion) {
        // Never returns normally: rethrow throws first, and the throw keyword only satisfies the
        // compiler.
        throw rethrow(this.error);
    }

    public ThrowingCollector(Throwable error) {
        this.error = error;
    }

    // Throws any throwable without declaring the checked exception.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original throwable escapes unchanged.
        throw (T) thrown;
    }
}
