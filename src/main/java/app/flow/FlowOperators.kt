package app.flow

import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Flow helpers: emitting a channel's values, and collecting while catching the upstream's error. */
object FlowOperators {

    /** Emits every value received from channel; with consume the channel is cancelled when this ends. */
    @JvmStatic
    suspend fun emitAll(collector: FlowCollector<Any?>, channel: ReceiveChannel<Any?>, consume: Boolean) {
        var cause: Throwable? = null
        try {
            for (value in channel) {
                collector.emit(value)
            }
        } catch (e: Throwable) {
            cause = e
            throw e
        } finally {
            if (consume) {
                channel.cancel(if (cause == null) null else java.util.concurrent.CancellationException("Channel was consumed, consumer had failed").apply { initCause(cause) })
            }
        }
    }

    /**
     * Collects flow into collector and returns the error the flow threw, or null when it ended
     * normally; errors thrown by collector itself are passed on. onError, when set, hears the error.
     */
    @JvmStatic
    suspend fun collectCatching(flow: Flow<Any?>, collector: FlowCollector<Any?>, onError: ((Throwable) -> Unit)?): Throwable? {
        var downstreamError: Throwable? = null
        try {
            flow.collect { value ->
                try {
                    collector.emit(value)
                } catch (e: Throwable) {
                    downstreamError = e
                    throw e
                }
            }
        } catch (e: Throwable) {
            if (e === downstreamError) throw e
            onError?.invoke(e)
            return e
        }
        return null
    }
}
