package app.flow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow

/** Flow that hands each sent message to every collector and replays the last one to new collectors. */
class MessageSender(@JvmField val messages: MutableSharedFlow<Any?> = MutableSharedFlow(replay = 1)) : Flow<Any?> {

    suspend fun send(message: Any?) {
        messages.emit(message)
    }

    override suspend fun collect(collector: FlowCollector<Any?>) {
        messages.collect(collector)
    }
}
