/*
 * Receiver side: emit takes one value plus a continuation, returns Object.
 */
package app.flow;

import kotlin.coroutines.Continuation;

public interface FlowCollector {
    Object emit(Object value, Continuation completion);
}
