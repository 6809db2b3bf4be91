package z0

/** Extras handed to a view model factory, by key. */
open class b_2 {
    @JvmField val a: MutableMap<Any?, Any?> = LinkedHashMap()
}

/** Extras that can be added to; they start as a copy of initial. */
class c_2(initial: b_2) : b_2() {
    init {
        a.putAll(initial.a)
    }
}

/** Holds b, the empty extras. */
object a_2 {
    @JvmField val b = b_2()
}
