/*
 * Passes debug and info messages to Android's Log under the caller's tag.
 */
package lib.app.base.log

import android.util.Log

object Logger {

    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
