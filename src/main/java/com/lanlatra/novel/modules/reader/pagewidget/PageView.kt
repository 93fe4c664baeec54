package com.lanlatra.novel.modules.reader.pagewidget

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanlatra.basic.widget.TouchListener
import com.lanlatra.novel.sharebean.reader.CollBookBean
import kotlin.math.abs

/**
 * The reading view: draws the page loader's current page and turns pages by touch (a tap on the
 * left or right third, or a swipe; a tap in the middle is the menu). In the scroll mode it holds a
 * list of the chapters ([ScrollPageAdapter]) instead.
 */
class PageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface OnListenListener {
        fun onError()

        fun onProgress(pos: Int)

        fun onPause(): Int
    }

    /** The scroll mode's list: the holder most in view and the line-height units read in it. */
    inner class ScrollHelper {
        val currentViewHolder: RecyclerView.ViewHolder? get() = scrollAdapter?.findMostVisibleHolder()
        val currentPosition: Int get() = scrollAdapter?.visibleEndPage ?: 0
    }

    /**
     * Set only by getPageLoader; reading pageLoader before that throws.
     */
    lateinit var mPageLoader: PageLoader

    val pageLoader: PageLoader get() = mPageLoader

    val scrollHelper = ScrollHelper()

    private var touchListener: TouchListener? = null
    private var listenListener: OnListenListener? = null
    private var listenMode = false
    private var listening = false

    private var recyclerView: RecyclerView? = null
    private var scrollAdapter: ScrollPageAdapter? = null

    private var downX = 0f
    private var downY = 0f
    private var moved = false
    private var touchAllowed = true
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    init {
        // A FrameLayout skips onDraw unless this is cleared.
        setWillNotDraw(false)
    }

    /** The loader of [collBook] (made once). */
    fun getPageLoader(collBook: CollBookBean): PageLoader {
        // Made only once: later calls return the first loader, whatever book they pass.
        if (!::mPageLoader.isInitialized) {
            mPageLoader = NetPageLoader(this, collBook)
            mPageLoader.callbacks = object : PageLoader.Callbacks {
                override fun loadNext() {
                    // Past the last chapter the book ends, as at the page mode's last page.
                    if (!mPageLoader.skipNextChapter()) mPageLoader.listener?.onLoadFailed()
                }
            }
            // Before layout the size is 0; onSizeChanged then prepares the display.
            if (width > 0 && height > 0) mPageLoader.prepareDisplay(width, height)
            // A saved scroll mode builds the list right away.
            onPageModeChanged(mPageLoader.pageMode)
        }
        return mPageLoader
    }

    fun setTouchListener(listener: TouchListener) {
        touchListener = listener
    }

    fun setListenerListener(listener: OnListenListener) {
        listenListener = listener
    }

    fun setListenMode(mode: Boolean) {
        listenMode = mode
    }

    fun setListening(value: Boolean) {
        listening = value
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (::mPageLoader.isInitialized) mPageLoader.prepareDisplay(w, h)
    }

    fun drawCurPage() {
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!::mPageLoader.isInitialized) return
        // The scroll mode's list draws the text over the page colours (day or night).
        if (recyclerView == null) mPageLoader.draw(canvas) else canvas.drawColor(mPageLoader.bgColor)
    }

    // ---- the scroll mode ----

    internal fun onPageModeChanged(mode: PageMode) {
        if (mode == PageMode.SCROLL) {
            if (recyclerView == null) {
                val list = RecyclerView(context)
                list.layoutManager = LinearLayoutManager(context)
                addView(list, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                recyclerView = list
                val adapter = ScrollPageAdapter(this, list)
                scrollAdapter = adapter
                list.adapter = adapter
                // List rows are chapter positions plus one, the same offset scrollToChapter uses.
                list.scrollToPosition(mPageLoader.chapterPos + 1)
            }
        } else if (recyclerView != null) {
            // Leaving the scroll mode drops the list and its adapter; the next scroll mode builds
            // new ones.
            removeView(recyclerView)
            recyclerView = null
            scrollAdapter = null
        }
        invalidate()
    }

    /** The chapters or their layout changed: the scroll list binds again ([clear] drops the laid-out pages). */
    internal fun scrollAdapterRefresh(clear: Boolean) {
        val adapter = scrollAdapter ?: return
        if (clear) adapter.clearCache() else adapter.refresh()
    }

    /** A chapter's load ended or failed: the rows still waiting on screen may be asked for again. */
    internal fun scrollAdapterReset() {
        scrollAdapter?.resetLoadedStatus()
    }

    internal fun scrollToChapter(pos: Int) {
        recyclerView?.scrollToPosition(pos + 1)
    }

    // ---- touch ----

    /** In the scroll mode the list takes the touches; a tap in the centre still opens the menu. */
    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        // The movement is only tracked here, never consumed, so the list still scrolls; a release
        // that moved no more than the touch slop in the centre opens the menu.
        if (recyclerView != null) when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                moved = false
            }
            MotionEvent.ACTION_MOVE -> if (abs(event.x - downX) > touchSlop || abs(event.y - downY) > touchSlop) moved = true
            MotionEvent.ACTION_UP -> if (!moved && inCenter(event.x, event.y)) touchListener?.center()
        }
        return super.dispatchTouchEvent(event)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Without a loader, or in the scroll mode, the default handling applies.
        if (!::mPageLoader.isInitialized || recyclerView != null) return super.onTouchEvent(event)
        val listener = touchListener
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                moved = false
                listener?.onTouch()
                // Read once per gesture: if refused, the release is swallowed with no turn and no
                // tap.
                touchAllowed = listener?.allowTouch() ?: true
            }
            MotionEvent.ACTION_MOVE -> {
                if (abs(event.x - downX) > touchSlop || abs(event.y - downY) > touchSlop) moved = true
            }
            MotionEvent.ACTION_UP -> {
                if (!touchAllowed) return true
                if (moved) {
                    val dx = event.x - downX
                    // A mostly vertical drag (dx within the slop) turns no page. A swipe to the
                    // left (dx < 0) goes forward.
                    if (abs(dx) > touchSlop) {
                        if (dx < 0) nextPage() else prePage()
                    } else {
                        listener?.cancel()
                    }
                } else {
                    onTap(event.x, event.y)
                }
            }
            MotionEvent.ACTION_CANCEL -> listener?.cancel()
        }
        // Claiming every event keeps MOVE and UP coming to this view.
        return true
    }

    private fun onTap(x: Float, y: Float) {
        val loader = mPageLoader
        // While the net loader is neither finished nor loading, a tap outside the centre goes to
        // its state instead of turning the page; the centre still opens the menu.
        if (loader.pageStatus != PageLoader.STATUS_FINISH && loader is NetPageLoader &&
            loader.pageStatus != PageLoader.STATUS_LOADING && inCenter(x, y).not()) {
            loader.onStateClick()
            return
        }
        when {
            inCenter(x, y) -> touchListener?.center()
            // Only the left third turns back; everything else outside the centre turns forward,
            // including the strips above and below it.
            x < width / 3f -> prePage()
            else -> nextPage()
        }
    }

    /**
     * Strict bounds on the middle ninth: at width 1080 only x in (360, 720) counts.
     */
    private fun inCenter(x: Float, y: Float): Boolean =
        x > width / 3f && x < width * 2 / 3f && y > height / 3f && y < height * 2 / 3f

    private fun nextPage() {
        // The listener hears of the turn before the loader moves.
        touchListener?.nextPage()
        mPageLoader.skipToNextPage()
    }

    private fun prePage() {
        touchListener?.prePage()
        mPageLoader.skipToPrePage()
    }
}
