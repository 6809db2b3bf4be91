package androidx.lifecycle

/** A view model kept in a t0_2 store; b() is called once it is replaced. */
open class p0_2 {
    @JvmField var cleared = false

    open fun b() {
        cleared = true
    }
}

/** Store of view models by key. */
class t0_2 {
    @JvmField val a = HashMap<String, p0_2>()
}

/** Makes view models; e gets the creation extras, b only the class. */
interface s0_2 {
    fun b(modelClass: Class<p0_2>): Any

    fun e(modelClass: Class<p0_2>, extras: z0.b_2): Any = b(modelClass)
}

/** Factory that also reattaches reused models to lifecycle p and registry q. */
abstract class n0_2 : s0_2 {
    @JvmField var p: Any? = null
    @JvmField var q: Any? = null
}

/** Key under which a model's key travels in the creation extras. */
object q0_2 {
    @JvmField val n: Any = "androidx.lifecycle.ViewModelProvider.NewInstanceFactory.VIEW_MODEL_KEY"
}

/** Ties a reused model to the saved state registry and lifecycle of its owner. */
object j0_2 {
    @JvmField val attached = java.util.WeakHashMap<p0_2, Pair<Any, Any>>()

    @JvmStatic fun a(model: p0_2, registry: Any, lifecycle: Any) {
        synchronized(attached) { attached[model] = Pair(registry, lifecycle) }
    }
}
