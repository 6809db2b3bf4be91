/*
 * Callback type producing an object result from no arguments.
 */
package app.callback;

import app.core.Callback;

public interface Supplier extends Callback {
    Object invoke();
}
