package app.module.common.util

/** A handle on a loaded (or loading) ad; dispose frees it. */
interface AdHandle {
    /**
     * Frees the ad, whether it has loaded or is still loading.
     */
    fun dispose()
}
