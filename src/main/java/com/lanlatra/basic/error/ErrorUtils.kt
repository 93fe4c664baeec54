package com.lanlatra.basic.error

import androidx.annotation.StringRes
import lib.app.context.AppContext
import java.io.IOException

object ErrorUtils {

    /** The message to show for [t]: its own message, else a word on its kind. */
    @JvmStatic
    fun getMessage(t: Throwable?): String {
        val message = t?.message
        // A blank message counts as none; a null t also falls through to the texts below.
        if (!message.isNullOrBlank()) return message
        // An IOException gets the network text, anything else (null too) the general one.
        return if (t is IOException) "网络异常，请稍后再试" else "出错了，请稍后再试"
    }

    /** [t]'s own message, else the string [fallback]. */
    @JvmStatic
    fun getMessage(t: Throwable?, @StringRes fallback: Int): String {
        val message = t?.message
        return if (!message.isNullOrBlank()) message else AppContext.get().getString(fallback)
    }
}
