/*
 * Callback type taking three objects and returning an object result.
 */
package app.callback;

import app.core.Callback;

public interface TernaryFunction extends Callback {
    Object invoke(Object obj, Object obj2, Object obj3);
}
