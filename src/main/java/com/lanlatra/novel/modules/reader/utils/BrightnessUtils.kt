/*
 * Applies a stored brightness level to one activity's window.
 */
package com.lanlatra.novel.modules.reader.utils

import android.app.Activity
import android.view.WindowManager

/** The window's brightness: 0..255, or -1 for the system's. */
object BrightnessUtils {
    @JvmStatic
    fun setBrightness(activity: Activity, brightness: Int) {
        val attrs = activity.window.attributes
        attrs.screenBrightness = if (brightness < 0) {
            WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        } else {
            // Levels map onto 0..1 with a floor of 1, so 0 becomes 1/255 and 128 becomes about
            // 0.5.
            brightness.coerceIn(1, 255) / 255f
        }
        activity.window.attributes = attrs
    }
}
