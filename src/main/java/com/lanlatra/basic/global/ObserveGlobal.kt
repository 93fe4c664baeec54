package com.lanlatra.basic.global

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.lanlatra.basic.observer.ObserverRegistry

/**
 * Observes the global value of type [cls] until [owner] is destroyed.
 */
fun <T> observeGlobal(owner: LifecycleOwner, cls: Class<T>, observer: ObserverRegistry.Observer<T>, sticky: Boolean) {
    // The extensions differ in default: observeGlobal on an owner is changes only, observe is
    // sticky.
    val registry = ObserverRegistry.getInstance()
    // Registered at once; a sticky value is delivered inside this call, before the lifecycle hook
    // is added.
    registry.register(cls, observer, sticky)
    // The observer stays registered while the owner is stopped, so it hears changes in the
    // background too.
    owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) {
            // Removes only this observer; the value of cls stays in the registry.
            registry.unregister(cls, observer)
        }
    })
}

/** [observeGlobal] until this is destroyed; only changes unless [sticky]. */
@JvmName("observeGlobalOf")
fun <T> LifecycleOwner.observeGlobal(cls: Class<T>, observer: ObserverRegistry.Observer<T>, sticky: Boolean = false) =
    observeGlobal(this, cls, observer, sticky)

/** Same as [observeGlobal]. */
fun <T> observe(owner: LifecycleOwner, cls: Class<T>, observer: ObserverRegistry.Observer<T>, sticky: Boolean) =
    observeGlobal(owner, cls, observer, sticky)

/** [observeGlobal] until this is destroyed; the current value first unless [sticky] is false. */
@JvmName("observeOf")
fun <T> LifecycleOwner.observe(cls: Class<T>, observer: ObserverRegistry.Observer<T>, sticky: Boolean = true) =
    observeGlobal(this, cls, observer, sticky)

/** [observeGlobal] until this is destroyed, changes only. */
fun <T> LifecycleOwner.observeEvent(cls: Class<T>, observer: ObserverRegistry.Observer<T>) =
    observeGlobal(this, cls, observer, false)
