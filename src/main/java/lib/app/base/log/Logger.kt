package lib.app.base.log

import android.util.Log

object Logger {

    fun debug(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
