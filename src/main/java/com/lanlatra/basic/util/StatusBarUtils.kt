package com.lanlatra.basic.util

import android.content.Context

object StatusBarUtils {

    /** The system status bar height in px, 0 without a context. */
    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int {
        val resources = context?.resources ?: return 0
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
