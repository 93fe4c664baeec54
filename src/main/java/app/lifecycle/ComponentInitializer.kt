package app.lifecycle

import android.util.Log
import com.lanlatra.basic.analysis.LogAnalysis

/** The app's component bootstrap and log sink. */
class ComponentInitializer private constructor() {

    fun log(message: String, tag: String) {
        Log.d(tag, message)
    }

    fun logWithTag(message: String) {
        log(message, TAG)
    }

    /** Hands on the analysis that waits (LogAnalysis.waiType) and clears it, so navigation goes on. */
    fun attachAnalysis() {
        // Nothing is waiting, so there is nothing to do.
        val waiting = LogAnalysis.waiType ?: return
        // Cleared before logging, so a second call finds nothing.
        LogAnalysis.waiType = null
        logWithTag("attachAnalysis: $waiting")
    }

    companion object {
        private const val TAG = "ComponentInitializer"

        @JvmStatic
        val instance: ComponentInitializer by lazy { ComponentInitializer() }
    }
}
