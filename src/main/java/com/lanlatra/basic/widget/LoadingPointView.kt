/*
 * Draws three grey dots in a row, centered in the view.
 */
package com.lanlatra.basic.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/** Three dots shown while something is being sent. */
class LoadingPointView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF888888.toInt() }

    override fun onDraw(canvas: Canvas) {
        // Each dot's radius is a quarter of the height and the centers are three radii apart, so
        // the row spans eight radii.
        val r = height / 4f
        for (i in 0 until 3) canvas.drawCircle(width / 2f + (i - 1) * r * 3, height / 2f, r, paint)
    }
}
