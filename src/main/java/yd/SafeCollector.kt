package yd

import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.CoroutineContext

/** Collector handed to a flow block: it forwards each value to [collector] until it is released. */
class SafeCollector(@JvmField val collector: FlowCollector<Any?>, @JvmField val collectContext: CoroutineContext) : FlowCollector<Any?> {

    @JvmField var released = false

    override suspend fun emit(value: Any?) {
        // Values emitted after the block has ended break the flow's contract.
        if (released) {
            throw IllegalStateException("Flow invariant is violated: emission after the collection ended")
        }
        collector.emit(value)
    }

    /** Called once the block has finished; later emits throw. */
    fun releaseIntercepted() {
        released = true
    }
}
