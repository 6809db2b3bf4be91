package p6

import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** Scheduler that runs event work on its executor and keeps the events waiting to be sent. */
class EventScheduler(@JvmField val executor: Executor = Executors.newSingleThreadExecutor()) {
    @JvmField val pending = ArrayList<Pair<TransportContext, EventInternal>>()
}
