package result;

import java.io.Serializable;

/**
 * The result of a step that failed; AppUtils.throwIfFailed rethrows its exception.
 */
public final class Failure implements Serializable {

    public final Throwable exception;

    public Failure(Throwable exception) {
        this.exception = exception;
    }
}
