package com.shared.core.util

import android.content.Context
import com.lanlatra.basic.util.DpUtil

/** dp to pixels. */
fun Context.dp(value: Float): Float = DpUtil.dp2pxF(this, value)

/** Same as [dp]. */
fun Context.dpF(value: Float): Float = DpUtil.dp2pxF(this, value)

/** dp to whole pixels. */
fun Context.dpToPx(value: Float): Int = DpUtil.dp2px(this, value)
