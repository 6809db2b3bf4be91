package yd

import java.util.concurrent.CancellationException

/** Thrown by a collector to end a collection early; [owner] is the collector that raised it. */
class AbortFlowException(@JvmField val owner: Any) : CancellationException("Flow was aborted, no more elements needed") {

    // The stack trace is never read, so it is not filled in.
    override fun fillInStackTrace(): Throwable = this
}
