/*
 * Turns the fullscreen window flag of an activity's window on or off, which hides or shows the
 * status bar.
 */
package com.lanlatra.basic.util

import android.app.Activity
import android.view.WindowManager

/** The system bars of a window. */
object SystemBarUtils {
    @JvmStatic
    fun setFullScreen(activity: Activity, fullScreen: Boolean) {
        if (fullScreen) {
            activity.window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }
}
