/*
 * Measures the image view so that its free side follows the drawable's aspect ratio when the other
 * side is exact. In every other case it falls back to ordinary ImageView measuring.
 */
package com.lanlatra.basic.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * An image view that keeps its picture's proportions: when one side is fixed by the layout and
 * the other wraps, the wrapping side follows the drawable's aspect ratio.
 */
open class NiceScaleImageView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NiceImageView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val d = drawable
        val dw = d?.intrinsicWidth ?: 0
        val dh = d?.intrinsicHeight ?: 0
        // Without a drawable, or with an unknown intrinsic size, there is no ratio, so ordinary
        // measuring applies.
        if (dw <= 0 || dh <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)
        when {
            widthMode == View.MeasureSpec.EXACTLY && heightMode != View.MeasureSpec.EXACTLY -> {
                // Example: an exact width of 300 with a 200 × 100 drawable gives a height of 150.
                // An AT_MOST limit of 120 caps it at 120, and the ratio is then no longer kept.
                var h = width * dh / dw
                if (heightMode == View.MeasureSpec.AT_MOST) h = minOf(h, height)
                setMeasuredDimension(width, h)
            }
            heightMode == View.MeasureSpec.EXACTLY && widthMode != View.MeasureSpec.EXACTLY -> {
                // The same rule the other way round: an exact height of 150 with a 200 × 100
                // drawable gives a width of 300, capped by an AT_MOST width.
                var w = height * dw / dh
                if (widthMode == View.MeasureSpec.AT_MOST) w = minOf(w, width)
                setMeasuredDimension(w, height)
            }
            else -> super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        }
    }
}
