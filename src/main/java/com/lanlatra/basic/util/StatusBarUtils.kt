package com.lanlatra.basic.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.os.Build

object StatusBarUtils {

    /** The system status bar height in px, 0 without a context. */
    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int {
        val resources = context?.resources ?: return 0
        // Looked up by name among the framework's resources; an id of 0 means none was found, and
        // 0 is returned.
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }

    /** Whether the window of [activity] has a display cutout (notch); false before it is attached. */
    @JvmStatic
    fun hasNotch(activity: Activity?): Boolean {
        // Display cutouts exist from API 28, so older devices always report no notch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return false
        // rootWindowInsets is null until the view is attached, which also gives false.
        val cutout = activity?.window?.decorView?.rootWindowInsets?.displayCutout ?: return false
        return cutout.boundingRects.isNotEmpty()
    }

    /** The height of the notch in px: the cutout's top inset when there is one, else the status bar's. */
    @JvmStatic
    fun getNotchHeight(context: Context?): Int {
        val activity = ActivityUtil.getActivity(context)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val cutout = activity?.window?.decorView?.rootWindowInsets?.displayCutout
            // A cutout not at the top gives a safeInsetTop of 0, and that 0 is returned rather
            // than the status bar height.
            if (cutout != null) return cutout.safeInsetTop
        }
        // Reached below API 28, when no activity is found, or before the window is attached.
        return getStatusBarHeight(context)
    }

    /** The screen width in px. */
    @JvmStatic
    fun getScreenWidth(context: Context?): Int = (context?.resources ?: Resources.getSystem()).displayMetrics.widthPixels

    /** The screen height in px. */
    @JvmStatic
    fun getScreenHeight(context: Context?): Int = (context?.resources ?: Resources.getSystem()).displayMetrics.heightPixels
}

/** The status bar height in px. */
fun Context.getStatusBarHeight(): Int = StatusBarUtils.getStatusBarHeight(this)

/** The screen height in px. */
fun Context.getScreenHeight(): Int = StatusBarUtils.getScreenHeight(this)
