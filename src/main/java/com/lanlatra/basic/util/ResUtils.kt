/*
 * Reads strings and turns sp or dp sizes into whole pixels through the display metrics; adding 0.5
 * before truncating rounds positive sizes to the nearest pixel.
 */
package com.lanlatra.basic.util

import android.content.Context
import androidx.annotation.StringRes

/** Resource values and sizes. */
object ResUtils {
    @JvmStatic
    fun getString(context: Context, @StringRes res: Int): String = context.getString(res)

    @JvmStatic
    fun sp2px(context: Context, sp: Float): Int = (sp * context.resources.displayMetrics.scaledDensity + 0.5f).toInt()

    @JvmStatic
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
