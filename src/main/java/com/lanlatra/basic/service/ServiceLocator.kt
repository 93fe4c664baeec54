package com.lanlatra.basic.service

import com.alibaba.android.arouter.launcher.ARouter

/**
 * Finds a service by its interface: the ARouter provider registered for it, or null when none is.
 */
object ServiceLocator {

    /**
     * Looked up by the interface class, not by a route path.
     */
    @JvmStatic
    operator fun <T> get(cls: Class<T>): T? = ARouter.getInstance().navigation(cls)

    @JvmStatic
    fun <T> getService(cls: Class<T>): T? = get(cls)
}

/** Same as [ServiceLocator.get]. */
fun <T> getService(cls: Class<T>): T? = ServiceLocator[cls]
