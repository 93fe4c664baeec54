/*
 * Draws a thumb over a RecyclerView and lets the user drag it to jump through the list. The
 * constructor registers the object as both an item decoration and an item touch listener, so
 * drawing and touch routing start at once. The thumb's position is recomputed from the scroll
 * offset on each draw and on each down. A down inside the right-edge touch strip, at the thumb's
 * height, starts a drag; after that, each move maps the finger's y to an adapter position.
 */
package com.lanlatra.basic.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A thumb on the right edge of a [RecyclerView]: it follows the scroll position, and dragging it
 * jumps through the list. Listeners hear true when a drag starts and false when it ends.
 */
class FastScroller internal constructor(private val recyclerView: RecyclerView) :
    RecyclerView.ItemDecoration(), RecyclerView.OnItemTouchListener {

    private val density = recyclerView.resources.displayMetrics.density
    /**
     * Sizes in dp become px through the display density. The touch strip is wider than the drawn
     * thumb so it is easier to hit.
     */
    private val thumbWidth = 6 * density
    private val thumbHeight = 48 * density
    private val touchWidth = 32 * density
    private val thumb = RectF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x993F7FE8.toInt() }

    private var dragStateListener: ((Boolean) -> Unit)? = null
    private var toggleListener: ((Boolean) -> Unit)? = null

    var isDragging = false
        private set

    init {
        recyclerView.addItemDecoration(this)
        recyclerView.addOnItemTouchListener(this)
    }

    fun setOnDragStateChangedListener(listener: ((Boolean) -> Unit)?) {
        dragStateListener = listener
    }

    fun setOnFastScrollToggleListener(listener: ((Boolean) -> Unit)?) {
        toggleListener = listener
    }

    private fun scrollable(): Boolean =
        recyclerView.computeVerticalScrollRange() > recyclerView.computeVerticalScrollExtent()

    private fun updateThumb() {
        val range = recyclerView.computeVerticalScrollRange() - recyclerView.computeVerticalScrollExtent()
        // The thumb's top moves from 0 to height minus thumbHeight in proportion to offset over
        // the scrollable range. Example: offset 500 of a range of 1000, in a 1000 px view with a
        // 144 px thumb, gives a top of 0.5 × 856 = 428.
        val fraction = if (range > 0) recyclerView.computeVerticalScrollOffset().toFloat() / range else 0f
        val top = fraction.coerceIn(0f, 1f) * (recyclerView.height - thumbHeight)
        val right = recyclerView.width.toFloat()
        thumb.set(right - thumbWidth, top, right, top + thumbHeight)
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        if (!scrollable()) return
        updateThumb()
        c.drawRoundRect(thumb, thumbWidth / 2, thumbWidth / 2, paint)
    }

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        // Only a down can start a drag. For later events it keeps intercepting while a drag is on,
        // so the whole gesture reaches onTouchEvent.
        if (e.actionMasked != MotionEvent.ACTION_DOWN || !scrollable()) return isDragging
        updateThumb()
        val onThumb = e.x >= rv.width - touchWidth && e.y >= thumb.top && e.y <= thumb.bottom
        if (onThumb) setDragging(true)
        return onThumb
    }

    override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        when (e.actionMasked) {
            MotionEvent.ACTION_MOVE -> scrollTo(e.y)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> setDragging(false)
        }
    }

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}

    private fun scrollTo(y: Float) {
        val count = recyclerView.adapter?.itemCount ?: return
        if (count == 0) return
        // Centers the thumb on the finger: y minus half the thumb, divided by the thumb's travel,
        // clamped to 0..1, then scaled to the last position. Example: 20 items and a fraction of
        // 0.5 give 9.5, truncated to position 9.
        val fraction = ((y - thumbHeight / 2) / (recyclerView.height - thumbHeight)).coerceIn(0f, 1f)
        val position = (fraction * (count - 1)).toInt()
        val manager = recyclerView.layoutManager
        if (manager is LinearLayoutManager) {
            // With a LinearLayoutManager the chosen item is placed at the top edge, not only
            // scrolled into view.
            manager.scrollToPositionWithOffset(position, 0)
        } else {
            recyclerView.scrollToPosition(position)
        }
        recyclerView.invalidate()
    }

    private fun setDragging(dragging: Boolean) {
        // The listeners fire only when the state really changes.
        if (isDragging == dragging) return
        isDragging = dragging
        // Stops ancestors, such as a pager, from taking the gesture while the thumb is being
        // dragged.
        recyclerView.parent?.requestDisallowInterceptTouchEvent(dragging)
        dragStateListener?.invoke(dragging)
        toggleListener?.invoke(dragging)
        recyclerView.invalidate()
    }
}
