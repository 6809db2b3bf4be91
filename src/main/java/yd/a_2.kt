package yd

import java.util.concurrent.CancellationException

/** Thrown by a collector to end a collection early; [owner] is the collector that raised it. */
class a_2(@JvmField val owner: Any) : CancellationException("Flow was aborted, no more elements needed") {

    // The stack trace is never read, so it is not filled in.
    override fun fillInStackTrace(): Throwable = this
}
