package p6

import com.google.android.datatransport.runtime.EventInternal
import com.google.android.datatransport.runtime.TransportContext
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/** Scheduler that runs event work on its executor b and keeps the events waiting to be sent. */
class c_2(@JvmField val b: Executor = Executors.newSingleThreadExecutor()) {
    @JvmField val pending = ArrayList<Pair<TransportContext, EventInternal>>()
}
