package e7

/** Options of a telemetry client: the API its reports are filed under. */
class h_2(@JvmField val api: String?)
