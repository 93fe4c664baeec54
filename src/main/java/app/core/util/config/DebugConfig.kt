package app.core.util.config

import android.content.pm.ApplicationInfo
import lib.app.context.AppContext

/**
 * Reads the installed app's debuggable flag on every call.
 */
object DebugConfig {

    /** Whether the app is a debuggable build. */
    @JvmStatic
    fun isDebug(): Boolean = AppContext.get().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
}
