package b8

/** Sign-in options of a client; a is the default, with nothing requested. */
class a_2 {
    companion object {
        @JvmField val a = a_2()
    }
}
