package e7

/** Options of a telemetry client: the API its reports are filed under. */
class TelemetryLoggingOptions(@JvmField val api: String?)
