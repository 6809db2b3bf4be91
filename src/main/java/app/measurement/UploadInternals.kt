package app.measurement

import android.animation.ValueAnimator
import android.util.Log
import app.dispatch.ComponentHost
import com.google.android.gms.tasks.OnFailureListener
import java.io.IOException
import java.util.concurrent.atomic.AtomicLong

/** Receives the outcome of one sgtm upload: status code, error and body. */
interface f3_2 {
    fun b(i: Int, e: IOException?, bs: ByteArray?)
}

/** Receives the outcome of one network upload for an app id. */
interface u0_2 {
    fun c(s: String?, i: Int, e: IOException?, bs: ByteArray?, map: Map<*, *>?)
}

/** One level of the upload log; each call writes the message and its values to logcat. */
class UploadLogLevel(@JvmField val priority: Int) {
    fun b(value: Any?, message: String) {
        Log.println(priority, "FA", "$message: $value")
    }

    fun c(value: Any?, message: String, value2: Any?) {
        Log.println(priority, "FA", "$message: $value, $value2")
    }

    fun d(message: String, value: Any?, value2: Any?, value3: Any?) {
        Log.println(priority, "FA", "$message: $value, $value2, $value3")
    }
}

/** The upload log: u errors, w warnings, z verbose messages. */
class UploadLog {
    @JvmField val u = UploadLogLevel(Log.ERROR)
    @JvmField val w = UploadLogLevel(Log.WARN)
    @JvmField val z = UploadLogLevel(Log.VERBOSE)
}

/** Status change of one uploaded row, kept until it is written. */
class UploadStatus(@JvmField val code: Int, @JvmField val rowId: Long, @JvmField val created: Long)

/** Outcome of an upload; m is the code stored with the row. */
enum class j3_2(@JvmField val m: Int) {
    SUCCESS(1),
    BACKOFF(2),
    FAILURE(3)
}

/** Upload flags with their default values. */
object b0_2 {
    // Status codes after which the upload backs off instead of failing.
    @JvmField val u = UploadFlag("429,503")
}

/** A flag read with a; with nothing overriding it, its default comes back. */
class UploadFlag(@JvmField val defaultValue: Any?) {
    fun a(override: Any?): Any? = override ?: defaultValue
}

/** Side of the runtime that records upload statuses; i and j check that it may be used. */
class UploadClient {
    @JvmField val statuses = ArrayList<UploadStatus>()
    @JvmField var initialized = true

    fun i() {
        check(initialized) { "Not initialized" }
    }

    fun j() {
        check(initialized) { "Not initialized" }
    }

    /** The request that status writes are tied to; one per call. */
    fun y(forWrite: Boolean): Any = if (forWrite) "write" else "read"

    /** Runs the given work in order with the other status writes. */
    fun w(work: Runnable) {
        synchronized(statuses) { work.run() }
    }
}

/** Runtime of the measurement upload: r is its log, o() its status client. */
class t1_2 {
    @JvmField val r = UploadLog()
    private val client = UploadClient()

    fun o(): UploadClient = client

    companion object {
        /** Checks that the log exists before it is written to. */
        @JvmStatic fun l(log: UploadLog?) {
            if (log == null) throw IllegalStateException("Component not created")
        }
    }
}

/** Scheduler of sgtm uploads; m is its runtime and i() checks the thread. */
class d3_2(@JvmField val m: Any?) {
    fun i() {
        if (m == null) throw IllegalStateException("Not initialized")
    }
}

/** Writes one upload status through the client; kind tells which record it is. */
class x1_2(@JvmField val client: UploadClient, @JvmField val request: Any, @JvmField val update: UploadStatus, @JvmField val kind: Int) : Runnable {
    override fun run() {
        client.statuses.add(update)
    }
}

/** Stores the send time in the host's counter when a telemetry send fails, so no retry follows for 30 minutes. */
class o0_2(@JvmField val host: ComponentHost, @JvmField val time: Long) : OnFailureListener {
    override fun onFailure(e: Exception) {
        (host.tertiary as AtomicLong).set(time)
    }
}

/** A state set and the animator that plays when a view enters it. */
class z_2(@JvmField val specs: IntArray, @JvmField val animator: ValueAnimator)

/** One queued batch: a is its queue id. */
class u4_2(@JvmField val a: Long)

/** Queue of batches waiting to be uploaded, by queue id and app id. */
class UploadQueueStore {
    @JvmField val batches = HashMap<Long, String?>()
    @JvmField val retries = HashMap<Long, Int>()

    /** Drops an uploaded batch. */
    fun p(id: Long) {
        batches.remove(id)
        retries.remove(id)
    }

    /** True when batches remain for the app id. */
    fun o(appId: String?): Boolean = batches.containsValue(appId)

    /** Counts one more failed try of a batch. */
    fun u(id: Long) {
        retries[id] = (retries[id] ?: 0) + 1
    }
}

/** Whether the device is online for uploads. */
class UploadNetwork {
    @JvmField var connected = false

    fun C(): Boolean = connected
}

/** Thread checker of the upload host. */
class UploadWorker {
    fun i() {}
}

/** Host of the upload queue: sends batches, records results and plans the next run. */
class s4_2 {
    @JvmField val o = UploadQueueStore()
    @JvmField val n = UploadNetwork()
    // True while an upload is in flight.
    @JvmField var G = false
    @JvmField var lastResult: Int = 0
    private val log = UploadLog()
    private val worker = UploadWorker()
    @JvmField val pendingApps = ArrayList<String?>()

    fun c(): UploadWorker = worker

    fun b(): UploadLog = log

    fun k0() {}

    /** Queues the next upload for the app id. */
    fun t(appId: String?) {
        pendingApps.add(appId)
    }

    /** Plans the next upload run; with nothing queued there is none. */
    fun N() {
        if (o.batches.isEmpty()) pendingApps.clear()
    }

    /** Ends an upload run. */
    fun O() {
        G = false
    }

    /** Records the outcome of a batch upload for the app id. */
    fun y(done: Boolean, code: Int, e: IOException?, body: ByteArray?, appId: String?, rows: ArrayList<*>?) {
        lastResult = code
        if (done && e == null && (code == 200 || code == 204) && rows != null) {
            for (row in rows) o.batches.remove(row as? Long)
        }
        G = false
    }

    companion object {
        /** Checks that a part of the host was created. */
        @JvmStatic fun T(part: Any?) {
            if (part == null) throw IllegalStateException("Upload Component not created")
        }
    }
}
