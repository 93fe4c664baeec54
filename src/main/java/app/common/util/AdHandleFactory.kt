package app.common.util

import app.module.common.util.AdHandle

object AdHandleFactory {
    /** A handle whose dispose runs [onDispose]. */
    fun create(onDispose: Runnable): AdHandle = object : AdHandle {
        // Each call runs onDispose again; repeated dispose calls are not filtered out.
        override fun dispose() = onDispose.run()
    }
}
