package b7

/** Settings of an API client; b is the default. */
class c_2 {
    companion object {
        @JvmField val b = c_2()
    }
}
