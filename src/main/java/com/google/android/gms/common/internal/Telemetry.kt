package com.google.android.gms.common.internal

/** One timed API call reported in telemetry. */
class MethodInvocation(
    @JvmField val methodKey: Int,
    @JvmField val resultStatusCode: Int,
    @JvmField val connectionResultStatusCode: Int,
    @JvmField val startTimeMillis: Long,
    @JvmField val endTimeMillis: Long,
    @JvmField val callingModuleId: String?,
    @JvmField val callingEntryPoint: String?,
    @JvmField val serviceId: Int,
    @JvmField val latencyMillis: Int
)

/** A batch of method invocations sent in one telemetry report. */
class TelemetryData(@JvmField val telemetryConfigVersion: Int, @JvmField val methodInvocations: List<MethodInvocation>?)
