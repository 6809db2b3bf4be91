package b7

/** Settings of an API client; DEFAULT is the default. */
class ApiSettings {
    companion object {
        @JvmField val DEFAULT = ApiSettings()
    }
}
