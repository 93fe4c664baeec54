package com.lanlatra.basic.util

import android.content.Context

/** The status bar height in px, 0 without a context. */
fun getStatusBarHeight(context: Context?): Int = StatusBarUtils.getStatusBarHeight(context)
