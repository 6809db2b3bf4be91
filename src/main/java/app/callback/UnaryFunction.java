/*
 * Callback type mapping one object argument to an object result.
 */
package app.callback;

import app.core.Callback;

public interface UnaryFunction extends Callback {
    Object invoke(Object obj);
}
