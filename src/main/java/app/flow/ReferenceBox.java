/*
 * Mutable holder wrapping one AtomicReference, which starts out holding null.
 */
package app.flow;

import java.util.concurrent.atomic.AtomicReference;

public final class ReferenceBox {
    public final AtomicReference reference = new AtomicReference();
}
