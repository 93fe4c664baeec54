package app.core.basic.util

import android.content.res.Resources

/** [value] dp in pixels (rounded) by the screen's density, for code that holds no context. */
fun dp(value: Float): Int = (value * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
