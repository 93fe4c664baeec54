package com.lanlatra.novel.theme

import android.content.Context
import com.lanlatra.basic.util.NightModeUtils

/** Whether this context's configuration is in night mode. */
fun Context.isNightMode(): Boolean = NightModeUtils.isNightMode(this)
