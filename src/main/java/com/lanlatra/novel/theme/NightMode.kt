package com.lanlatra.novel.theme

import android.content.Context
import app.reader.base.theme.Theme
import com.lanlatra.basic.util.NightModeUtils

/** Whether the theme the user chose is night. */
fun isNightMode(): Boolean = Theme.getInstance().isNightMode

/** Whether [context]'s configuration is in night mode. */
fun isNightMode(context: Context): Boolean = NightModeUtils.isNightMode(context)
