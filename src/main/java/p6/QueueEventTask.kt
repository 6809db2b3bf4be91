package p6

import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext

/** Work that queues one event for its transport context on the scheduler. */
class QueueEventTask(@JvmField val scheduler: EventScheduler, @JvmField val context: TransportContext, @JvmField val transformer: Any?, @JvmField val event: EventInternal) : Runnable {
    override fun run() {
        synchronized(scheduler.pending) {
            scheduler.pending.add(Pair(context, event))
        }
    }
}
