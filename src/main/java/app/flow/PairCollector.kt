package app.flow

import kotlinx.coroutines.flow.FlowCollector

/** Collector that passes values on while [predicate] holds, then aborts the collection. */
class PairCollector(@JvmField val predicate: Function2<*, *, *>, @JvmField val collector: FlowCollector<Any?>) : FlowCollector<Any?> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        if ((predicate as suspend (Any?) -> Boolean).invoke(value)) {
            collector.emit(value)
        } else {
            // The first value that fails the test ends the collection; it is not passed on.
            throw yd.AbortFlowException(this)
        }
    }
}
