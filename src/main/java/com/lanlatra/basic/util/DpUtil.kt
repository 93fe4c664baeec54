package com.lanlatra.basic.util

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import lib.app.context.AppContext

/**
 * toPx adds 0.5 and truncates: 2dp at density 2.75 is 5.5px, giving 6; -2dp gives -5.
 */
object DpUtil {

    /** [dp] in pixels, rounded. */
    @JvmStatic
    fun toPx(context: Context, dp: Int): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /** [dp] in pixels, rounded. */
    @JvmStatic
    fun toPx(context: Context?, dp: Float): Int = (dp2pxF(context, dp) + 0.5f).toInt()

    /**
     * Aliases of toPx(Float); unlike toPx(Int), they accept a null context.
     */
    @JvmStatic
    fun dp2px(context: Context?, dp: Float): Int = toPx(context, dp)

    @JvmStatic
    fun dpToPx(context: Context?, dp: Float): Int = toPx(context, dp)

    /** [dp] in pixels, not rounded. */
    @JvmStatic
    fun dp2pxF(context: Context?, dp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, metrics(context))

    @JvmStatic
    fun dpToPxF(context: Context?, dp: Float): Float = dp2pxF(context, dp)

    /** [sp] in pixels (follows the user's font scale), for text sizes. */
    @JvmStatic
    fun sp2px(context: Context?, sp: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, metrics(context))

    /** [context]'s display metrics; the system's without a context (e.g. a fragment not attached). */
    private fun metrics(context: Context?) = (context?.resources ?: Resources.getSystem()).displayMetrics

    @JvmStatic
    fun spToPx(context: Context?, sp: Float): Float = sp2px(context, sp)

    /**
     * A null context falls back to the application context.
     */
    @JvmStatic
    fun getColor(context: Context?, @ColorRes resId: Int): Int = ContextCompat.getColor(context ?: AppContext.get(), resId)

    /**
     * A missing drawable throws Resources.NotFoundException naming the id; it never returns null.
     */
    @JvmStatic
    fun getDrawable(context: Context?, @DrawableRes resId: Int): Drawable =
        ContextCompat.getDrawable(context ?: AppContext.get(), resId) ?: throw Resources.NotFoundException("drawable $resId")

    @JvmStatic
    fun getDrawableCompat(context: Context?, @DrawableRes resId: Int): Drawable = getDrawable(context, resId)

    /**
     * Unlike the others, this one needs a non-null context.
     */
    @JvmStatic
    fun getString(context: Context, @StringRes resId: Int): String = context.getString(resId)

    /**
     * Covers the window with a dark mask that fades out, so a day/night switch after recreate does
     * not flash.
     */
    @JvmStatic
    fun showSwitchMask(rootView: View) {
        // A root that is not a ViewGroup gets no mask.
        val root = rootView as? ViewGroup ?: return
        // Starts at 60% black and fades to 0 over 600 ms, then removes itself.
        val mask = View(root.context).apply { setBackgroundColor(Color.BLACK); alpha = 0.6f }
        // Added last, so it draws above the root's other children.
        root.addView(mask, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mask.animate().alpha(0f).setDuration(600L).withEndAction { root.removeView(mask) }.start()
    }
}
