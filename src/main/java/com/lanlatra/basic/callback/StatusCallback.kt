package com.lanlatra.basic.callback

/**
 * Loading / loaded / error callbacks of a page.
 */
interface StatusCallback {

    fun onLoading(any: Any?)

    fun onLoaded(any: Any?)

    fun onError(e: Throwable?, any: Any?)
}
