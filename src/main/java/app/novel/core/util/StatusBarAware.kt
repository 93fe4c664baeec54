package app.novel.core.util

/** A page that sets the status bar's mode itself and may take the back press (a drawer to close). */
interface StatusBarAware {

    /** True when the page used the back press. */
    fun onBackPressed(): Boolean = false
}
