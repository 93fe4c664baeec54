package com.lanlatra.basic.util

import android.content.Context
import android.provider.Settings

/** The screen's settings. */
object ScreenUtils {
    /** The system's screen-off timeout (ms), 30 s when unknown. */
    @JvmStatic
    fun getScreenOffTimeout(context: Context): Int =
        Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_OFF_TIMEOUT, 30_000)

    /** True the first time the reader opens (the reading guide shows then). */
    @JvmStatic
    fun isFirstRead(context: Context): Boolean {
        // The flag is written on the first call, so only that call returns true; apply() saves it
        // asynchronously.
        val prefs = context.getSharedPreferences("reader_setting", Context.MODE_PRIVATE)
        if (prefs.getBoolean("first_read_done", false)) return false
        prefs.edit().putBoolean("first_read_done", true).apply()
        return true
    }
}
