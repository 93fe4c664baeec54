/*
 * Draws a grey full track circle, then a coloured arc from the top whose sweep follows progress,
 * and a centred text. Each setter stores its value and invalidates so onDraw repaints.
 */
package com.lanlatra.novel.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/** A ring filled clockwise to the progress (0..100), with a short text in its middle. */
class RingProgressbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var progress = 0f
    private var text: String = ""
    private val density = resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
        color = 0xFFE5E5E5.toInt()
    }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
        color = 0xFF3F7FE8.toInt()
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textSize = 10 * density
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
    }
    private val oval = RectF()

    fun setProgress(progress: Number) {
        // Values outside 0..100 are clamped: 150 becomes 100 and -5 becomes 0.
        this.progress = progress.toFloat().coerceIn(0f, 100f)
        invalidate()
    }

    fun getProgress(): Float = progress

    fun setProgressColor(color: Int) {
        progressPaint.color = color
        invalidate()
    }

    fun setText(text: String) {
        this.text = text
        // The text also serves as the accessibility description.
        contentDescription = text
        invalidate()
    }

    fun getText(): String = text

    override fun onDraw(canvas: Canvas) {
        // Insetting by the stroke width keeps the 2dp stroke, which is centred on the oval's edge,
        // inside the view bounds.
        val inset = progressPaint.strokeWidth
        oval.set(inset, inset, width - inset, height - inset)
        canvas.drawArc(oval, 0f, 360f, false, trackPaint)
        // Starts at -90 degrees, the top, and sweeps 3.6 degrees per percent: progress 25 gives a
        // 90-degree arc clockwise to the right side.
        canvas.drawArc(oval, -90f, progress * 3.6f, false, progressPaint)
        // Subtracting half of descent plus ascent (ascent is negative) centres the glyphs
        // vertically, instead of putting the baseline at the middle.
        val y = height / 2f - (textPaint.descent() + textPaint.ascent()) / 2
        canvas.drawText(text, width / 2f, y, textPaint)
    }
}
