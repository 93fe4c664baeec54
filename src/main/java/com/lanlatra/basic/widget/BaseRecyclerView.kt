package com.lanlatra.basic.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * The app's RecyclerView: vertical scrolling can be switched off (while a row animates open, for
 * example) and it carries a [fastScroller] thumb on its right edge.
 */
open class BaseRecyclerView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context!!, attrs, defStyleAttr) {

    /**
     * The block applies only while the layout manager scrolls vertically; horizontal lists are
     * never affected.
     */
    private var scrollVerticallyEnabled = true

    /** The drag thumb; it shows only while the list is longer than the view. */
    val fastScroller: FastScroller by lazy(LazyThreadSafetyMode.NONE) { FastScroller(this) }

    fun setScrollVerticallyEnabled(enabled: Boolean) {
        scrollVerticallyEnabled = enabled
        // Also stops a fling that is already running, which the flag alone would not halt.
        if (!enabled) stopScroll()
    }

    private fun verticalScrollBlocked(): Boolean =
        !scrollVerticallyEnabled && layoutManager?.canScrollVertically() == true

    override fun canScrollVertically(direction: Int): Boolean =
        !verticalScrollBlocked() && super.canScrollVertically(direction)

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        // Not intercepting moves leaves them to the children, so a row can still handle its own
        // horizontal slide.
        if (verticalScrollBlocked() && e.actionMasked == MotionEvent.ACTION_MOVE) return false
        return super.onInterceptTouchEvent(e)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        // Moves are swallowed so the list stays where it is; down and up still reach the rows.
        if (verticalScrollBlocked() && e.actionMasked == MotionEvent.ACTION_MOVE) return true
        return super.onTouchEvent(e)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Reading the lazy property creates the scroller, which adds itself as decoration and
        // touch listener.
        fastScroller
    }
}
