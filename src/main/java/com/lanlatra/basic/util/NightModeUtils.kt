package com.lanlatra.basic.util

import android.content.Context
import android.content.res.Configuration

object NightModeUtils {

    /** Whether the context's configuration is in night mode. */
    @JvmStatic
    fun isNightMode(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    @JvmStatic
    fun isNight(context: Context): Boolean = isNightMode(context)
}
