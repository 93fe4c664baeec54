package app.core.basic.util

import android.content.Context
import com.lanlatra.basic.util.DpUtil

/** [value] dp in pixels by this context's density, not rounded. */
fun Context.dp(value: Float): Float = DpUtil.dp2pxF(this, value)
