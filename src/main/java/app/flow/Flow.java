/*
 * Suspending collect contract: takes a FlowCollector and a continuation, returns Object.
 */
package app.flow;

import kotlin.coroutines.Continuation;

public interface Flow {
    Object collect(FlowCollector collector, Continuation completion);
}
