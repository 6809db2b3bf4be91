package androidx.appcompat.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import app.dispatch.ComponentHost

/** Clears the host's running animator (its secondary) once that animator ends. */
class AnimatorClearListener(@JvmField val host: ComponentHost, @JvmField val kind: Int) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        if (host.secondary === animation) {
            host.secondary = null
        }
    }
}
