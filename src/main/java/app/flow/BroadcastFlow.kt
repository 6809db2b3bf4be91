package app.flow

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Flow of the values received from a channel; the channel is read to its end by one collector. */
class BroadcastFlow(@JvmField val channel: ReceiveChannel<Any?>) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        for (value in channel) {
            collector.emit(value)
        }
    }
}
