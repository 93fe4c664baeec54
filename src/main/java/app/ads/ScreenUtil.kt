package app.ads

import android.app.Activity

/**
 * Pixels, unlike AdSizeUtil.getDefaultWidth, which gives dp.
 */
object ScreenUtil {
    /** The screen's width in px. */
    fun screenWidth(activity: Activity): Int = activity.resources.displayMetrics.widthPixels

    /** The screen's height in px. */
    fun screenHeight(activity: Activity): Int = activity.resources.displayMetrics.heightPixels
}
