package app.ui.window

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/** A menu provider's lifecycle and the observer added to it, kept to remove the observer later. */
class LifecycleContainer(@JvmField val lifecycle: Lifecycle, @JvmField var observer: LifecycleEventObserver?)
