package g7

import android.content.Context
import com.google.android.gms.common.internal.TelemetryData
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

/** Client that files telemetry reports; the reports are kept in sent. */
class TelemetryLoggingClient(@JvmField val context: Context, @JvmField val api: Any?, @JvmField val options: Any?, @JvmField val settings: Any?) {

    @JvmField val sent = ArrayList<TelemetryData>()

    /** Files one report; the task completes once it is taken. */
    fun log(data: TelemetryData): Task<Void?> {
        synchronized(sent) { sent.add(data) }
        return Tasks.forResult(null)
    }

    companion object {
        // The telemetry API the client is made for.
        @JvmField val API: Any = "ClientTelemetry.API"
    }
}
