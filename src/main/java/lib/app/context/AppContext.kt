package lib.app.context

import android.content.Context
import common.base.lib.app.BaseApp

/** The application's context, for code that holds none. */
object AppContext {

    /**
     * Relies on BaseApp.getInstance(), so the application must already exist.
     */
    @JvmStatic
    fun get(): Context = BaseApp.getInstance()
}
