package com.lanlatra.basic.util

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.hwangjr.rxbus.Bus

/**
 * Registers the @Subscribe methods of [owner] and unregisters them when it is destroyed.
 */
fun Bus.registerWith(owner: LifecycleOwner) {
    // Each call adds its own observer, so registering the same owner twice also unregisters it
    // twice.
    register(owner)
    owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) {
            // Unregistering on ON_DESTROY keeps events from reaching a destroyed owner's
            // subscriber methods.
            unregister(owner)
        }
    })
}

/** Same as [registerWith]. */
fun Bus.registerSubscriber(owner: LifecycleOwner) = registerWith(owner)

/** Same as [registerWith]. */
fun Bus.subscribeRxBus(owner: LifecycleOwner) = registerWith(owner)

/** Same as [registerWith]. */
fun Bus.bindLifecycle(owner: LifecycleOwner) = registerWith(owner)
