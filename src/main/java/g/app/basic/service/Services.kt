package g.app.basic.service

import android.util.Log
import com.lanlatra.basic.service.getService

/** Runs [block] with the service of [cls] when one is registered. */
fun <T> withService(cls: Class<T>, block: (T) -> Unit) {
    // With no registered service, block does not run and nothing is reported.
    getService(cls)?.let(block)
}

/** Runs [block] on this, logging instead of throwing what it throws. */
fun <T> T.runSafely(block: T.() -> Unit) {
    try {
        block()
    } catch (e: Exception) {
        // Only Exception is caught; an Error still propagates.
        Log.w("runSafely", e)
    }
}
