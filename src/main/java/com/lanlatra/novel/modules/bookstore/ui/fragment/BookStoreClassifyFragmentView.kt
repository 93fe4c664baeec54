/*
 * Drives a bookstore screen with two panes, a category tag list and a paged book list, each
 * wrapped in its own StatusLayout, with only one of them visible at a time. onDestroy wires the
 * adapters, status layouts, pull-to-refresh and load-more callbacks. It must run before
 * loadBookList or loadCategoryTags, because both touch the lateinit status layouts. loadBookList
 * records whether a request is a refresh and sends it to the presenter, and onNovelsLoaded uses
 * that flag and the page counter to replace or append the results. HighlightItemDecoration draws a
 * highlight bar behind the selected order menu item and slides it between items.
 */
package com.lanlatra.novel.modules.bookstore.ui.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.reflect.TypeToken
import com.lanlatra.basic.ui.ViewAssistant
import com.lanlatra.basic.util.ViewUtils
import com.lanlatra.basic.widget.StatusLayout
import com.lanlatra.novel.modules.bookstore.bean.BookStoreClassifyMenu
import com.lanlatra.novel.modules.bookstore.bean.CategoryTag
import com.lanlatra.novel.modules_bookstore.R
import com.lanlatra.novel.sharebean.SimpleNovelBean
import theme.skin.core.SkinHelper
import lib.skin.core.SkinManager
import theme.skin.core.colorOf
import theme.skin.core.findSkinColor
import lib.skin.core.SkinObserver
import theme.skin.core.SkinTheme
import com.lanlatra.basic.util.DpUtil
import app.novel.common.util.RawResourceParser
import com.lanlatra.basic.util.SelectedIndexProvider
import com.lanlatra.basic.util.ToastUtils
import lib.app.novel.modules.bookstore.presenter.BookStoreView

/**
 * 类型选择
 */
class BookStoreClassifyFragmentView(fragment: BookStoreClassifyFragment, private val gender: Int?) : ViewAssistant<BookStoreClassifyFragment>(fragment),
        BookStoreView {

    /**
     * Assigned only in onDestroy, so any earlier access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var categoryStatus: StatusLayout
    lateinit var bookListStatus: StatusLayout

    //是否正在刷新列表
    private var refreshing = false


    /**
     * Next page to request when loading more; a successful refresh sets it to 2 because a refresh
     * always fetches page 1.
     */
    private var page = 1

    /**
     * A batch shorter than the page size of 20 means there is no further page, so the footer goes
     * idle; a full batch keeps it in loading state. For example, a refresh returning 20 items
     * leaves page at 2 and the footer loading.
     */
    override fun onNovelsLoaded(list: List<SimpleNovelBean>?, success: Boolean) {
        val fragment = host

        if (success) {
            if (refreshing) {
                fragment.refreshLayout.isRefreshing = false
                page = 2
                bookListStatus.showContent()
                fragment.getBookListAdapter().replaceAll(list!!)
            } else {
                // Load-more path: advance only after success, so a failed page is requested again
                // on retry.
                page++
                bookListStatus.showContent()
                fragment.getBookListAdapter().addAll(list!!)
            }

            if (list.isEmpty() || list.size < 20) {
                fragment.getBookListAdapter().loadMoreViewHolder().showIdle()
            } else {
                fragment.getBookListAdapter().loadMoreViewHolder().showLoading()
            }
            if (fragment.getBookListAdapter().isEmpty) {
                bookListStatus.showEmpty()
            }
        } else {
            // A failure with nothing shown replaces the whole list with the error state; otherwise
            // the existing items stay and only the spinner or the footer reports the error.
            if (fragment.getBookListAdapter().isEmpty) {
                bookListStatus.showError()
            } else {
                if (refreshing) {
                    fragment.refreshLayout.isRefreshing = false
                    ToastUtils.show(fragment, "刷新失败")
                } else {
                    fragment.getBookListAdapter().loadMoreViewHolder().showError()
                }
            }
        }
    }

    override fun setCategoryTags(tags: List<CategoryTag>) {
        host.getCategoryTagAdapter().replaceAll(tags)
    }

    override fun onError(throwable: Throwable?, payload: Any?) {
        categoryStatus.showError()
    }

    override fun showContent(payload: Any?) {
        categoryStatus.showContent()
    }

    override fun showLoading(payload: Any?) {
        categoryStatus.showLoading()
    }

    /**
     * Sets up both panes. The order menu is filled from a raw JSON resource parsed as a list of
     * BookStoreClassifyMenu.
     */
    override fun onDestroy() {
        val fragment = host
        // The decoration is registered with SkinHelper so skin changes reach its onSkinChanged.
        HighlightItemDecoration(fragment.classifyMenuRv).also {
            SkinHelper.register(fragment, it, false)
        }.let {
            fragment.classifyMenuRv.addItemDecoration(it)
        }
        fragment.classifyMenuRv.adapter = fragment.getOrderMenuAdapter()
        fragment.getOrderMenuAdapter().replaceAll(
                RawResourceParser.parse(
                        this,
                        R.raw.bookstore_ranking_order,
                        object : TypeToken<List<BookStoreClassifyMenu>>() {}.type
                )
        )

        fragment.classifyAllRv.adapter = fragment.getCategoryTagAdapter()

        categoryStatus = StatusLayout.createDefaultStatusLayout(fragment.classifyAllRv).apply {
            setRetryOnClickListener {
                loadCategoryTags()
            }
        }

        fragment.refreshLayout.setColorSchemeResources(
                R.color.colorMainForeground, R.color.colorMainForegroundDark
        )
        // Pull-to-refresh keeps the current items visible and re-fetches page 1.
        fragment.refreshLayout.setOnRefreshListener {
            loadBookList(false, true)
        }

        // Retry from the error state restarts from page 1 and clears the list.
        bookListStatus = StatusLayout.createDefaultStatusLayout(fragment.refreshLayout).apply {
            setRetryOnClickListener {
                loadBookList(true)
            }
        }
        fragment.bookListRv.adapter = fragment.getBookListAdapter()

        fragment.getBookListAdapter().loadMoreViewHolder().setFooterView(fragment.refreshLayout)

        // The load-more footer requests the stored next page without refreshing.
        fragment.getBookListAdapter().setOnLoadMoreListener {
            loadBookList(false, false)
        }
    }

    /**
     * fromFirstPage clears the list and page counter; isRefresh keeps the items but requests page
     * 1 and makes onNovelsLoaded replace them.
     */
    fun loadBookList(
            fromFirstPage: Boolean,
            isRefresh: Boolean = false
    ) {
        val fragment = host
        // Read later by onNovelsLoaded to decide between replace and append, so it must be set
        // before the request goes out.
        refreshing = isRefresh
        if (!isRefresh) {
            fragment.refreshLayout.isRefreshing = false
        } else {
            fragment.getBookListAdapter().loadMoreViewHolder().reset()
        }
        // Switches the visible pane to the book list.
        categoryStatus.visibility = View.GONE
        bookListStatus.visibility = View.VISIBLE
        if (fromFirstPage) {
            page = 1
            fragment.getBookListAdapter().clear()
            fragment.refreshLayout.isEnabled = true
            fragment.getBookListAdapter().loadMoreViewHolder().reset()
        }
        // The full-screen loading state appears only when there is nothing to show; otherwise the
        // refresh spinner or the footer indicates progress.
        if (fragment.getBookListAdapter().isEmpty) {
            bookListStatus.showLoading()
        }
        // Shadows the field so a refresh sends page 1 without resetting the stored counter.
        val page = if (refreshing) 1 else this.page
        // A null gender is sent as 1, and an empty name is sent when no order menu item is
        // selected.
        fragment.presenter.loadBookList(
                this.gender ?: 1,
                fragment.getOrderMenuAdapter().selectedMenu?.name ?: "",
                page,
                20
        )
    }

    /**
     * Shows the tag pane and fetches tags only while its adapter is empty, so tags load once and
     * are then reused.
     */
    fun loadCategoryTags() {
        val fragment = host
        categoryStatus.visibility = View.VISIBLE
        categoryStatus.showContent()
        bookListStatus.visibility = View.GONE

        if (fragment.getCategoryTagAdapter().isEmpty) {
            fragment.presenter.loadTags(gender)
        }
    }

    /**
     * Paints a white block over the selected row with a colored bar at its left edge. The bar
     * animates between rows only when the list cannot scroll.
     */
    class HighlightItemDecoration(
            private val recyclerView: RecyclerView
    ) : RecyclerView.ItemDecoration(), SkinObserver {
        private var paint: Paint? = null
        private val highlightRect = Rect()

        /**
         * Recolors the bar for the new skin and redraws at once.
         */
        override fun onSkinChanged(skin: SkinTheme) {
            highlightColor = skin.findSkinColor(1).colorValue()
            recyclerView.invalidate()
        }

        private var highlightColor: Int = 0
        private var backgroundColor: Int = 0

        private var animator: ValueAnimator? = null
        /**
         * Row where the bar was last drawn; -1 forces the next draw to place it directly without
         * animation.
         */
        private var lastPosition: Int = -1
        private var targetPosition: Int = -1
        private var animating = false


        /**
         * The bar is 4.5dp wide and inset 6dp from the row's top and bottom.
         */
        private fun drawHighlight(canvas: Canvas, rect: Rect, context: Context) {
            paint!!.apply {
                color = backgroundColor
                canvas.drawRect(rect, this)

                color = highlightColor
                val topY = DpUtil.dpToPx(context, 6f).toFloat()
                canvas.drawRect(
                        rect.left.toFloat(),
                        rect.top + topY,
                        rect.left + DpUtil.dpToPx(context, 4.5f).toFloat(),
                        rect.bottom - topY,
                        this
                )
            }
        }


        /**
         * 执行动画
         * @param fromRect 起点位置
         * @param endRect 选中项位置
         */
        private fun animateHighlight(rv: RecyclerView, fromRect: Rect, endRect: Rect, position: Int) {
            // The animation starts at endRect (the previously highlighted row) and shifts by
            // offset to reach fromRect. For example, old top 0 and new top 120 give offset 120,
            // covering 120px in 100 ms.
            val offset = fromRect.top - endRect.top
            targetPosition = position
            animating = true
            val rect = Rect(endRect)
            highlightRect.set(rect)
            animator = ObjectAnimator.ofInt(0, offset).apply {
                addUpdateListener {
                    val offset = it.animatedValue as Int
                    highlightRect.top = rect.top + offset
                    highlightRect.bottom = rect.bottom + offset
                    // If the list is detached mid-animation, the animation stops and lastPosition
                    // resets, so the next draw places the bar directly.
                    if (rv.isAttachedToWindow) {
                        rv.invalidate()
                    } else {
                        animating = false
                        lastPosition = -1
                        animator?.cancel()
                        animator = null
                    }
                }
                addListener(object : AnimatorListenerAdapter() {
                    // On completion the new row becomes lastPosition, and the bar snaps to the
                    // selected row's rect.
                    override fun onAnimationEnd(animation: Animator) {
                        lastPosition = position
                        animator = null
                        animating = false
                        highlightRect.set(fromRect)
                        rv.invalidate()
                    }
                })
                duration = 100
            }
            animator?.start()
        }

        /**
         * The selected index comes from the adapter if it implements SelectedIndexProvider;
         * otherwise nothing is drawn.
         */
        override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
            val selectedPosition = (parent.adapter as? SelectedIndexProvider)?.getSelectedIndex() ?: -1
            val context = parent.context
            if (selectedPosition == -1) return
            // The Paint and both colors are created lazily on the first draw, which reads the
            // current skin.
            if (paint == null) {
                paint = Paint().apply {
                    highlightColor = SkinManager.getInstance().currentSkin.colorOf(1)
                    backgroundColor = Color.WHITE
                }
            }

            val lm = parent.layoutManager as LinearLayoutManager
            // Draws directly when there is no previous row, the selection is unchanged, or the
            // list can scroll in either direction. Animation happens only when every row fits and
            // the selection moves.
            if (lastPosition == -1 || lastPosition == selectedPosition || parent.canScrollVertically(1) || parent.canScrollVertically(-1)) {
                val lp = lm.findViewByPosition(selectedPosition)
                if (lp != null) {
                    val startRect = ViewUtils.getRectInParent(lp)
                    drawHighlight(c, startRect, context)
                }
                lastPosition = selectedPosition
            } else {
                val lp = lm.findViewByPosition(lastPosition)
                val endRect: Rect? = lp?.run {
                    ViewUtils.getRectInParent(this)
                }
                val startRect = lm.findViewByPosition(selectedPosition)?.run {
                    ViewUtils.getRectInParent(this)
                }
                when {
                    endRect == null && startRect == null -> return
                    endRect != null && startRect != null -> {
                        // A selection change during an animation cancels it and starts a new one
                        // from the current bar position; the same target just keeps drawing the
                        // moving bar.
                        if (animating) {
                            val target = targetPosition
                            if (target != selectedPosition) {
                                animator?.cancel()
                                animateHighlight(parent, startRect, highlightRect, selectedPosition)
                                drawHighlight(c, highlightRect, context)
                            } else {
                                drawHighlight(c, highlightRect, context)
                            }
                        } else {
                            animateHighlight(parent, startRect, endRect, selectedPosition)
                            drawHighlight(c, highlightRect, context)
                        }
                    }
                    // The old row is off-screen but the new one is visible, so the bar is drawn in
                    // place; if only the old row is visible, nothing is drawn.
                    startRect != null -> {
                        drawHighlight(c, startRect, context)
                    }
                }
            }
        }
    }
}
