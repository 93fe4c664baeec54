/*
 * Writes debug messages to Android's log under the given tag.
 */
package common.base.lib.mvp

import android.util.Log

object LogUtils {

    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
