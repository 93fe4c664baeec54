/*
 * Slides a list row's content left to reveal the action views placed after it. The slide offset is
 * scrollX: 0 is closed and the total action width is open. A touch first passes
 * onInterceptTouchEvent, which closes another open row on a down and takes the gesture once a
 * mostly horizontal move passes the touch slop. onTouchEvent then follows the finger and settles
 * open or closed on release. open and close keep the shared Callback's single open row up to date,
 * and setKeyProvider decides on rebinding whether a recycled row stays open.
 */
package com.lanlatra.basic.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.Scroller
import kotlin.math.abs

/**
 * A list row that slides left to show its action buttons. The first child is the row's content,
 * the other children are the actions, laid out right of the content. At most one row of a list is
 * open: the [Callback] (the list's adapter) holds it, and a row that starts sliding closes it.
 */
class RvSlideLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    interface Callback {
        fun onSlideStart()
        fun isSlideEnabled(): Boolean
        fun getOpenedLayout(): RvSlideLayout?
        fun setOpenedLayout(layout: RvSlideLayout?)
    }

    /** Names the row, so that a rebound row showing the same item stays open. */
    interface KeyProvider {
        fun getKey(): String
    }

    private var callback: Callback? = null
    private var keyProvider: KeyProvider? = null
    private val scroller = Scroller(context)
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var sliding = false

    val contentView: View
        get() = getChildAt(0)

    /**
     * The sum of the measured widths of every child after the first, so it is valid only after
     * onMeasure.
     */
    private val menuWidth: Int
        get() {
            var w = 0
            for (i in 1 until childCount) {
                w += getChildAt(i).measuredWidth
            }
            return w
        }

    val isOpen: Boolean
        get() = scrollX > 0

    fun setCallback(callback: Callback?) {
        this.callback = callback
    }

    fun setKeyProvider(provider: KeyProvider?) {
        val opened = callback?.getOpenedLayout()
        this.keyProvider = provider
        // A recycled row shows another item: it is shown closed unless it is the open one.
        if (opened === this) {
            // The new key is compared with the key saved when the row opened. A different item is
            // closed without animation, and that also clears the callback's open row.
            if (provider?.getKey() != openedKey) close(false)
        } else if (scrollX != 0) {
            // A row that is not the open one but is still scrolled is reset directly, and the
            // callback is left untouched.
            scrollTo(0, 0)
        }
    }

    private var openedKey: String? = null

    fun open(anim: Boolean) {
        val opened = callback?.getOpenedLayout()
        if (opened != null && opened !== this) {
            // The other row animates closed while this row animates open.
            opened.close(true)
        }
        // The key is saved so that a later setKeyProvider can tell whether the row still shows the
        // same item.
        openedKey = keyProvider?.getKey()
        callback?.setOpenedLayout(this)
        smoothTo(menuWidth, anim)
    }

    fun close(anim: Boolean) {
        if (callback?.getOpenedLayout() === this) {
            callback?.setOpenedLayout(null)
        }
        openedKey = null
        smoothTo(0, anim)
    }

    private fun smoothTo(x: Int, anim: Boolean) {
        // Stops any running animation so that two slides never fight over scrollX.
        scroller.forceFinished(true)
        if (anim) {
            // Animates from the current offset to x over 200 ms; computeScroll applies each step
            // on later frames.
            scroller.startScroll(scrollX, 0, x - scrollX, 0, 200)
            postInvalidateOnAnimation()
        } else {
            scrollTo(x, 0)
        }
    }

    override fun computeScroll() {
        // Keeps requesting frames until the scroller reports that the animation has finished.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, 0)
            postInvalidateOnAnimation()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val content = contentView
        // The content is measured first to find the row's height. It is then measured again,
        // exactly at the row's width and that height.
        measureChild(content, widthMeasureSpec, heightMeasureSpec)
        val width = View.getDefaultSize(content.measuredWidth, widthMeasureSpec)
        val height = content.measuredHeight
        content.measure(
            MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
        )
        for (i in 1 until childCount) {
            val child = getChildAt(i)
            val w = child.layoutParams.width
            // An action with a positive fixed width uses that width, any other action takes the
            // width it wants, and every action matches the content's height.
            child.measure(
                if (w > 0) MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY) else MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
        }
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Children are placed side by side from 0, so the actions sit beyond the right edge until
        // scrollX brings them into view.
        var left = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.layout(left, 0, left + child.measuredWidth, child.measuredHeight)
            left += child.measuredWidth
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                lastX = ev.x
                sliding = false
                val opened = callback?.getOpenedLayout()
                if (opened != null && opened !== this) {
                    opened.close(true)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                // A null callback counts as sliding enabled. The move must pass the touch slop and
                // be more horizontal than vertical, so vertical list scrolls are left alone.
                if (callback?.isSlideEnabled() != false && abs(dx) > touchSlop && abs(dx) > abs(ev.y - downY)) {
                    sliding = true
                    // From this point the parent list can no longer take the gesture away.
                    parent?.requestDisallowInterceptTouchEvent(true)
                    callback?.onSlideStart()
                    lastX = ev.x
                    return true
                }
            }
        }
        return false
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            // Claims the down when sliding is enabled, so later events of a gesture that no child
            // took come here.
            MotionEvent.ACTION_DOWN -> return callback?.isSlideEnabled() != false
            MotionEvent.ACTION_MOVE -> {
                // A move that has not yet started a slide runs the slop check again, for gestures
                // that no child handled.
                if (!sliding) return onInterceptTouchEvent(ev)
                // Follows the finger. Example: a move of 10 px to the left from offset 40 gives
                // 50, clamped to the range 0..menuWidth.
                val x = (scrollX + (lastX - ev.x)).toInt().coerceIn(0, menuWidth)
                scrollTo(x, 0)
                lastX = ev.x
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (sliding) {
                    // Past half the action width the row snaps open, otherwise it closes. Example:
                    // a menu width of 200 and an offset of 120 opens it.
                    if (scrollX > menuWidth / 2) open(true) else close(true)
                }
                sliding = false
            }
        }
        return true
    }
}
