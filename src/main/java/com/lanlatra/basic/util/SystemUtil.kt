package com.lanlatra.basic.util

import android.os.Build

/** The device's model and system version. */
object SystemUtil {
    /**
     * A null from the platform becomes an empty string.
     */
    @JvmStatic
    fun getSystemModel(): String = Build.MODEL ?: ""

    @JvmStatic
    fun getSystemVersion(): String = Build.VERSION.RELEASE ?: ""
}
