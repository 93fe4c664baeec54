package com.lanlatra.basic.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

/** A placeholder that draws [drawable] at the bounds it gets (a plain blank when there is none). */
class WrapperDrawable(private val drawable: Drawable?) : Drawable() {

    override fun onBoundsChange(bounds: Rect) {
        // The child is drawn at the wrapper's bounds, set again on each change.
        drawable?.bounds = bounds
    }

    override fun draw(canvas: Canvas) {
        drawable?.draw(canvas)
    }

    override fun setAlpha(alpha: Int) {
        // With no child, alpha and colour filter are ignored.
        drawable?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        drawable?.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
