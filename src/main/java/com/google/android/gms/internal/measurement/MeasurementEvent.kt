package com.google.android.gms.internal.measurement

/** A measurement event: its name, time and parameters; clones copy the parameters. */
class MeasurementEvent(@JvmField var name: String, @JvmField var timestamp: Long, params: Map<String, Any?>?) : Cloneable {

    @JvmField val params: HashMap<String, Any?> = if (params == null) HashMap() else HashMap(params)

    public override fun clone(): MeasurementEvent = MeasurementEvent(name, timestamp, params)
}
