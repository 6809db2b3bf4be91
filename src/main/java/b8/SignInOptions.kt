package b8

/** Sign-in options of a client; DEFAULT is the default, with nothing requested. */
class SignInOptions {
    companion object {
        @JvmField val DEFAULT = SignInOptions()
    }
}
