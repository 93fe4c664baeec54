package com.lanlatra.basic.observer

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import com.lanlatra.basic.global.observeGlobal
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ObserverRegistryTest {

    private class Pref(val gender: Int)

    private class Owner : LifecycleOwner {
        val lifecycleRegistry = LifecycleRegistry(this)
        override fun getLifecycle(): Lifecycle = lifecycleRegistry
    }

    @Test
    fun stickyValueReachesLateObserverAndDestroyEndsObserving() {
        val registry = ObserverRegistry.getInstance()
        registry.update(Pref::class.java, Pref(2))

        val seen = mutableListOf<Pair<Int?, Boolean>>()
        val owner = Owner().apply { lifecycleRegistry.currentState = Lifecycle.State.CREATED }
        observeGlobal(owner, Pref::class.java, ObserverRegistry.Observer { t, sticky -> seen += t?.gender to sticky }, true)
        registry.post(Pref::class.java, Pref(1))
        owner.lifecycleRegistry.currentState = Lifecycle.State.DESTROYED
        registry.update(Pref::class.java, Pref(2))

        assertEquals(listOf<Pair<Int?, Boolean>>(2 to true, 1 to false), seen)
    }
}
