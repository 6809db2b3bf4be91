/*
 * Marker subtype of Callback that declares no methods of its own.
 */
package app.callback;

import app.core.Callback;

public interface Mapper extends Callback {
}
