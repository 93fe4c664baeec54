package com.lanlatra.basic.global

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.lanlatra.basic.observer.ObserverRegistry

/**
 * Observes the global value of type [cls] until [owner] is destroyed.
 */
fun <T> observeGlobal(owner: LifecycleOwner, cls: Class<T>, observer: ObserverRegistry.Observer<T>, sticky: Boolean) {
    val registry = ObserverRegistry.getInstance()
    registry.register(cls, observer, sticky)
    owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) {
            registry.unregister(cls, observer)
        }
    })
}
