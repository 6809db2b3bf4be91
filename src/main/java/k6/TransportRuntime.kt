package k6

import com.google.android.datatransport.runtime.time.Clock

/** The transport runtime: its two clocks, the scheduler and the parts the scheduler hands work to. */
class TransportRuntime(
    @JvmField val eventClock: Clock,
    @JvmField val uptimeClock: Clock,
    @JvmField val scheduler: Any?,
    @JvmField val uploader: Any?,
    @JvmField val initializer: Any?
)
