package framework.app.context

import android.content.Context
import lib.app.context.AppContext

/** The application's context, for code that holds none; same as [AppContext]. */
object AppContextHolder {

    /**
     * JvmStatic lets Java callers write AppContextHolder.get() without INSTANCE.
     */
    @JvmStatic
    fun get(): Context = AppContext.get()

    @JvmStatic
    fun getContext(): Context = AppContext.get()
}
