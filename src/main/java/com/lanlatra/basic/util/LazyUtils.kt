package com.lanlatra.basic.util

object LazyUtils {

    /** A lazy value for the main thread: no lock. */
    @JvmStatic
    fun <T> createLazy(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)
}
