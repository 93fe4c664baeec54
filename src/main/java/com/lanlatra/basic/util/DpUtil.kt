package com.lanlatra.basic.util

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes

object DpUtil {

    /** [dp] in pixels, rounded. */
    @JvmStatic
    fun toPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    @JvmStatic
    fun getString(context: Context, @StringRes resId: Int): String = context.getString(resId)

    /**
     * Covers the window with a dark mask that fades out, so a day/night switch after recreate does
     * not flash.
     */
    @JvmStatic
    fun showSwitchMask(rootView: View) {
        val root = rootView as? ViewGroup ?: return
        val mask = View(root.context).apply { setBackgroundColor(Color.BLACK); alpha = 0.6f }
        root.addView(mask, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mask.animate().alpha(0f).setDuration(600L).withEndAction { root.removeView(mask) }.start()
    }
}
