/*
 * Callback type taking two objects and returning an object result.
 */
package app.callback;

import app.core.Callback;

public interface BinaryFunction extends Callback {
    Object invoke(Object obj, Object obj2);
}
