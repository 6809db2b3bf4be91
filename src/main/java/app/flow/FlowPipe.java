/*
 * A single type that is both a Flow and a FlowCollector, adding nothing.
 */
package app.flow;

public interface FlowPipe extends Flow, FlowCollector {
}
