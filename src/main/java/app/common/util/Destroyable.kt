package app.common.util

/** What an ad request hands back to free the ad it loads. */
fun interface Destroyable {
    /**
     * Frees the ad that this request loaded.
     */
    fun destroy()
}
