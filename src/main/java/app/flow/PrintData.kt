package app.flow

import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref

/** Collector that drops values while [predicate] holds and passes on the first failing value and all after it. */
class PrintData(@JvmField val matched: Ref.BooleanRef, @JvmField val collector: FlowCollector<Any?>, @JvmField val predicate: Function2<*, *, *>) : FlowCollector<Any?> {

    @Suppress("UNCHECKED_CAST")
    override suspend fun emit(value: Any?) {
        if (matched.element) {
            collector.emit(value)
        } else if (!(predicate as suspend (Any?) -> Boolean).invoke(value)) {
            matched.element = true
            collector.emit(value)
        }
    }
}
