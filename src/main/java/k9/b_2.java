package k9;

import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * A {@link Future} that accepts listeners.
 */
public interface b_2 extends Future {
    void addListener(Runnable runnable, Executor executor);
}
