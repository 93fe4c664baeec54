/*
 * Makes a RecyclerView hold a header view as raw child 0 above the adapter items, and only while
 * the layout manager is a vertical LinearLayoutManager. While the header is attached, getChildAt,
 * getChildCount, addView and removeViewAt shift indices by one, so RecyclerView and its layout
 * manager see only item views. getPaddingTop also adds the header height, so items are laid out
 * below it. onMeasure measures the header and records headerHeight; onLayout and onScrolled then
 * call layoutHeaderView, which places the header from the first visible item so it scrolls with
 * the list.
 */
package com.lanlatra.novel.modules.index.widget

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.lanlatra.basic.widget.BaseRecyclerView

class BookshelfRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseRecyclerView(context, attrs) {

    var headerView: View? = null
        set(value) {
            // Replacing the header detaches the old one; the new one is attached later by
            // getHeaderViewInner during measure or layout.
            if (value != field) {
                val oldHeader = field
                if (oldHeader != null) {
                    detachHeaderView()
                }
                field = value
                requestLayout()
                //记录第0个item是不是顶部item,如果是,则第一次添加header
                pendingHeaderScroll = if (isVerticalLinearLayout()) {
                    val linearLayoutManager = layoutManager as LinearLayoutManager
                    var hasTop = false
                    // If the list shows its very top, pendingHeaderScroll makes the first header
                    // layout scroll up by headerHeight, so the header comes into view instead of
                    // staying above.
                    if (linearLayoutManager.findFirstVisibleItemPosition() == 0) {
                        val view = linearLayoutManager.findViewByPosition(0)
                        hasTop = view != null && view.top == paddingTop
                    }
                    hasTop
                } else {
                    false
                }
            }
        }

    /**
     * Last header top applied, relative to realPaddingTop; the header is laid out again only when
     * this changes.
     */
    private var headerOffset: Int? = null
    private var pendingHeaderScroll = false
    /**
     * Header height from the last onMeasure, used for the padding and offsets.
     */
    private var headerHeight: Int = 0

    private val hasHeader: Boolean
        get() = headerView?.parent == this

    /**
     * Top padding without the header height that getPaddingTop adds.
     */
    private val realPaddingTop: Int
        get() = super.getPaddingTop()

    /**
     * Moves the header to raw index 0, taking it from any other parent, if it is not already a
     * child; runs on every measure and layout pass.
     */
    private fun getHeaderViewInner(): View? {
        val header = headerView
        if (header != null && header.parent != this) {
            (header.parent as? ViewGroup)?.removeView(header)
            super.addView(header, 0)
        }
        return header
    }

    override fun addView(child: View, index: Int) {
        // Items added while the header is attached go after it, so an item index maps to its raw
        // index plus one.
        super.addView(child, index + if (headerView?.parent == this) 1 else 0)
    }

    /**
     * Side effect: whenever the layout manager is not a vertical LinearLayoutManager, the header
     * is removed.
     */
    fun isVerticalLinearLayout(): Boolean {
        return (layoutManager is LinearLayoutManager
                && (layoutManager as LinearLayoutManager).orientation == LinearLayoutManager.VERTICAL).also {
            if (!it) {
                detachHeaderView()
            }
        }
    }

    fun layoutHeaderView() {
        if (!isVerticalLinearLayout()) return
        val linearLayoutManager = layoutManager as LinearLayoutManager
        getHeaderViewInner()?.apply {
            val topItemPosition = linearLayoutManager.findFirstVisibleItemPosition()
            // The result is the header top relative to realPaddingTop: 0 with no items, fully
            // above the content when the first item is cut off, otherwise right above that item
            // but never above minus the layout manager's top padding.
            val topItemTop = when {
                topItemPosition < 0 -> 0//没有item显示
                else -> {
                    // The !! assumes every visible position has an attached view.
                    val topChildView = linearLayoutManager.findViewByPosition(topItemPosition)!!
                    val topItemTopOut = topChildView.top
                    when {
                        topItemTopOut < 0 -> -headerHeight - realPaddingTop
                        else -> {
                            // Example: item top 300, headerHeight 120 and realPaddingTop 20 give
                            // showTop 160.
                            val showTop = topItemTopOut - headerHeight - realPaddingTop
                            val leastTop = -linearLayoutManager.paddingTop
                            // For a first visible position above 0, the header keeps showTop only
                            // while subtracting that many view heights stays at or above leastTop.
                            // The heights come from the top item itself, then from the raw
                            // children before it. Otherwise it is clamped to leastTop.
                            if (topItemPosition > 0) {
                                var top = showTop
                                var result = showTop >= leastTop
                                //中间,需要总结中间view高度
                                for (i in 0 until topItemPosition) {
                                    val itemView = if (i == 0) topChildView else {
                                        try {
                                            super.getChildAt(indexOfChild(topChildView) - i)!!
                                        } catch (th: Throwable) {
                                            // An out-of-range raw index makes the !! throw; the
                                            // catch logs it and reuses topChildView's height.
                                            Log.i(TAG, "$th", th)
                                            topChildView
                                        }
                                    }
                                    top -= itemView.height
                                    if (top < leastTop) {
                                        result = false
                                        break
                                    }
                                }
                                if (result) top else leastTop
                            } else if (showTop >= leastTop) {
                                showTop
                            } else {
                                //topItemPosition==0
                                leastTop
                            }
                        }
                    }
                }
            }
            // Skipping an unchanged offset also keeps the pending scroll from firing again.
            if (headerOffset != topItemTop) {
                headerOffset = topItemTop
                val headLeft: Int = this@BookshelfRecyclerView.left
                val headerTop = this@BookshelfRecyclerView.top + realPaddingTop + topItemTop
                this.layout(
                    headLeft + linearLayoutManager.paddingLeft, headerTop,
                    headLeft + this@BookshelfRecyclerView.measuredWidth - linearLayoutManager.paddingRight,
                    headerTop + measuredHeight
                )
                // Runs only on the first changed layout after a header was set with the list at
                // its top.
                if (pendingHeaderScroll) {
                    this@BookshelfRecyclerView.scrollBy(0, -headerHeight)
                    pendingHeaderScroll = false
                }
            }
        }
    }

    fun detachHeaderView() {
        val header = headerView
        if (header != null) {
            (header.parent as? ViewGroup)?.removeView(header)
        }
    }

    /**
     * Reads a raw index, header included, and logs it.
     */
    fun getRawChildAt(index: Int): View {
        Log.i(TAG, "index:" + index)
        return super.getChildAt(index)
    }

    override fun getChildAt(index: Int): View {
        return if (headerView?.parent == this) getRawChildAt(index + 1) else getRawChildAt(index)
    }

    override fun getChildCount(): Int {
        return if (headerView?.parent == this) super.getChildCount() - 1 else super.getChildCount()
    }

    /**
     * Items start below a band of headerHeight; the header is laid into that band.
     */
    override fun getPaddingTop(): Int {
        return if (headerView?.parent == this) {
            super.getPaddingTop() + headerHeight
        } else {
            super.getPaddingTop()
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        layoutHeaderView()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (!isVerticalLinearLayout()) return
        getHeaderViewInner()?.apply {
            // The header is measured within this view's specs minus padding; paddingTop here
            // already includes the previous headerHeight while attached.
            measure(
                ViewGroup.getChildMeasureSpec(
                    widthMeasureSpec,
                    this@BookshelfRecyclerView.paddingLeft + this@BookshelfRecyclerView.paddingRight,
                    layoutParams.width
                ),
                ViewGroup.getChildMeasureSpec(
                    heightMeasureSpec,
                    this@BookshelfRecyclerView.paddingTop + this@BookshelfRecyclerView.paddingBottom,
                    layoutParams.height
                )
            )
            headerHeight = this.measuredHeight
        }
    }

    override fun onScrolled(dx: Int, dy: Int) {
        super.onScrolled(dx, dy)
        layoutHeaderView()
    }

    override fun removeAllViews() {
        val hadHeader = headerView?.parent == this
        super.removeAllViews()
        // Clearing all children also drops the header, so it is put back if it was attached
        // before.
        if (hadHeader) getHeaderViewInner()
    }

    override fun removeViewAt(index: Int) {
        // Maps the item index past the header to its raw index before removing.
        val childAt = super.getChildAt(index + if (headerView?.parent == this) 1 else 0)
        Log.i(TAG, childAt.toString())
        super.removeView(childAt)
    }

    companion object {
        const val TAG = "BookShelfRecyclerView"
    }
}
