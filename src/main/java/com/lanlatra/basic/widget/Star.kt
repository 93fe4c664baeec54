/*
 * Draws a row of five stars and fills them by the current mark; for a fraction, part of a star is
 * filled by clipping it horizontally. Touch is taken only when the view is enabled and a listener
 * is set. The mark comes from the x of the up event and is then stored, redrawn and reported.
 */
package com.lanlatra.basic.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.cos
import kotlin.math.sin

/**
 * Five stars showing a mark from 0 to 5 (a fraction fills part of a star). A tap or drag sets a whole mark (1-5)
 * and tells the change listener; [isEnabled] false makes it display only.
 */
class Star @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private var mark = 0f
    private var listener: ((Float) -> Unit)? = null
    private val onPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFB300.toInt() }
    private val offPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFDDDDDD.toInt() }
    private val path = Path()

    fun setMark(mark: Float) {
        this.mark = mark.coerceIn(0f, COUNT.toFloat())
        invalidate()
    }

    fun getMark(): Float = mark

    fun setStarChangeLister(listener: (Float) -> Unit) {
        this.listener = listener
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Asks for 18 dp per star, five stars wide and one high, unless the parent's spec
        // overrides it.
        val size = (18 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(resolveSize(size * COUNT, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || listener == null) return false
        if (event.action == MotionEvent.ACTION_DOWN || event.action == MotionEvent.ACTION_MOVE || event.action == MotionEvent.ACTION_UP) {
            // Each fifth of the width is one mark. Example: x = 130 in a 250 px view is cell 2, so
            // mark 3. Points past either edge clamp to 1 or 5.
            val picked = (event.x / (width / COUNT.toFloat())).toInt().plus(1).coerceIn(1, COUNT).toFloat()
            // Down and move are consumed without changing the mark, so the mark changes only when
            // the finger lifts.
            if (event.action == MotionEvent.ACTION_UP) {
                setMark(picked)
                listener?.invoke(picked)
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val cell = width / COUNT.toFloat()
        // The radius fits the smaller of the cell width and the view height.
        val radius = minOf(cell, height.toFloat()) / 2f
        for (i in 0 until COUNT) {
            val cx = cell * i + cell / 2
            star(cx, height / 2f, radius)
            canvas.drawPath(path, offPaint)
            // Example: a mark of 3.4 fills stars 0 to 2 fully, star 3 by 0.4 and star 4 not at
            // all.
            val fill = (mark - i).coerceIn(0f, 1f)
            if (fill > 0f) {
                canvas.save()
                // The clip keeps the left fill fraction of the star's bounding width, so the
                // colored part grows from the left.
                canvas.clipRect(cx - radius, 0f, cx - radius + 2 * radius * fill, height.toFloat())
                canvas.drawPath(path, onPaint)
                canvas.restore()
            }
        }
    }

    private fun star(cx: Float, cy: Float, r: Float) {
        path.reset()
        for (k in 0 until 10) {
            // Outer and inner points alternate 36 degrees apart, starting straight up, and the
            // inner points lie at 45% of the radius.
            val radius = if (k % 2 == 0) r else r * 0.45f
            val angle = Math.PI / 5 * k - Math.PI / 2
            val x = cx + (radius * cos(angle)).toFloat()
            val y = cy + (radius * sin(angle)).toFloat()
            if (k == 0) path.moveTo(x, y) else path.lineTo(x, y)
        }
        path.close()
    }

    companion object {
        const val COUNT = 5
    }
}
