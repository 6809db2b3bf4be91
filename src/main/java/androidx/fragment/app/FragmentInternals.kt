package androidx.fragment.app

import app.dispatch.ComponentHost

/** A fragment as the store sees it: r its id, x whether it is added, N whether it is retained, G its child manager. */
class r_2(@JvmField val r: String) {
    @JvmField var x = false
    @JvmField var N = false
    @JvmField val G = ChildManager()

    /** Child fragments of a fragment; c is their store. */
    class ChildManager {
        lateinit var c: ComponentHost
    }
}

/** State manager of one active fragment, c. */
class m0_2(@JvmField val c: r_2)

/** Keeps retained fragments by id; c drops one. */
class j0_2 {
    @JvmField val retained = HashMap<String, r_2>()

    fun c(fragment: r_2) {
        retained.remove(fragment.r)
    }
}

/** Effect of an operation; l marks it complete. */
fun interface g_2 {
    fun l()
}
