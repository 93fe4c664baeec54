/*
 * Shows the chapter list of a book's detail page and opens the reader at a tapped chapter. The
 * host hands in a NovelDetail through setDetail, which binds it at once only when isDataLoaded is
 * true; otherwise onLazyLoad shows loading and then binds any detail already stored. bindDetail
 * fills the header, the adapter and the order toggle, and picks the content, loading or empty
 * state. checkEmptyState sets hasLoaded, so a later bind with no chapters shows empty rather than
 * loading. onInitView must run first because it creates statusLayout.
 */
package com.lanlatra.novel.modules.bookstore.ui.fragment

import android.widget.TextView
import android.widget.ToggleButton
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.fragment.BaseFragment
import app.core.common.util.TextFormatUtils
import com.lanlatra.basic.util.simpleLazy
import com.lanlatra.basic.widget.BaseRecyclerView
import com.lanlatra.basic.widget.StatusLayout
import com.lanlatra.novel.modules.bookstore.adapter.BookDetailCatelogRvAdapter
import com.lanlatra.novel.modules_bookstore.R
import com.lanlatra.novel.sharebean.NovelDetail
import com.lanlatra.novel.sharebean.SimpleChapterBean
import shared.ui.binding.delegate.bindView

/**
 * 详情页目录
 */
class BookCatelogFragment : BaseFragment(R.layout.fragment_book_detail_catelog) {

    private val rvCatelog by bindView<BaseRecyclerView>(R.id.rv_catelog)
    private val tvChapterNum by bindView<TextView>(R.id.tv_chapter_num)
    private val tvStatus by bindView<TextView>(R.id.tv_status)
    private val tbOrder by bindView<ToggleButton>(R.id.tb_order)

    /**
     * Read once on first use; throws if the fragment has no arguments.
     */
    private val bookId: Long by simpleLazy { arguments!!.getLong("book_id") }
    private var novelDetail: NovelDetail? = null
    private var hasLoaded: Boolean = false
    private lateinit var statusLayout: StatusLayout
    private val catelogAdapter by simpleLazy {
        BookDetailCatelogRvAdapter({
            bookId.toString()
        }) { index, adapter ->
            // In reversed order the clicked position counts from the end
            val startIndex = if (tbOrder.isChecked) {
                // In reversed order the adapter index counts from the end, e.g. 10 items with
                // index 0 opens chapter position 9.
                adapter.itemCount - index - 1
            } else {
                index
            }
            // Taps before setDetail do nothing, because there is no detail to build the reader's
            // book from.
            novelDetail?.let {
                ARouter.getInstance().build("/reader/detail")
                    .withLong("book_id", bookId)
                    .withParcelable("coll_book", it.getCollBook())
                    .withInt("book_chapter_pos", startIndex)
                    .navigation(context)
            }
        }
    }

    private var chapterList: List<SimpleChapterBean>? = null

    override fun onInitView() {
        statusLayout = StatusLayout.createDefaultStatusLayout(rvCatelog)
        statusLayout.setAnimable(false)
        rvCatelog.adapter = catelogAdapter
        // The adapter is in compact mode only while the fast scroller reports a drag.
        rvCatelog.fastScroller.setOnDragStateChangedListener {
            catelogAdapter.compactMode = it
        }

        // Stays disabled until bindDetail has a non-empty chapter list to order.
        tbOrder.isEnabled = false
    }


    override fun onLazyLoad() {
        // If setDetail has not yet supplied a detail, loading stays until it does.
        statusLayout.showLoading()
        novelDetail?.let {
            bindDetail(it)
        }
    }

    fun checkEmptyState() {
        hasLoaded = true
        val detail = novelDetail
        // Acts only after the lazy load and once a detail exists; a non-empty chapter list leaves
        // the current state unchanged.
        if (isDataLoaded && detail != null) {
            val chapters = detail.getChapterList()
            if (chapters == null || chapters.isEmpty()) {
                statusLayout.showEmpty()
            }
        }
    }

    fun setDetail(detail: NovelDetail) {
        novelDetail = detail
        if (isDataLoaded) {
            bindDetail(detail)
        }
    }

    private fun bindDetail(detail: NovelDetail) {
        // Prefers the size of the list from an earlier bind over the detail's own count; when
        // chapters are present the text is set again below.
        val chapterCount = chapterList?.size ?: detail.getChapterCount()
        tvChapterNum.text = getString(R.string.chapter_sum_n_num, chapterCount)
        tvStatus.text = TextFormatUtils.format(detail.getStatus())
        tvStatus.text = "全部章节"
        // Set on every bind, replacing the earlier listener, so each toggle flips the adapter
        // order exactly once.
        tbOrder.setOnCheckedChangeListener { buttonView, isChecked ->
            catelogAdapter.reverseOrder()
        }

        val chapters = detail.getChapterList()
        if (!chapters.isNullOrEmpty()) {
            statusLayout.showContent()
            this.chapterList = chapters
            catelogAdapter.replaceAll(chapters)
            // The toggle may already be checked from an earlier bind, so the new list is reversed
            // to match it.
            if (tbOrder.isChecked) {
                catelogAdapter.reverseOrder()
            }
            tbOrder.isEnabled = true
            tvChapterNum.text = getString(R.string.chapter_sum_n_num, chapters.size)
        } else {
            // A detail still loading its chapters shows loading only until checkEmptyState has
            // run; after that it shows empty.
            if (detail.isChapterLoading() && !hasLoaded) {
                statusLayout.showLoading()
            } else {
                statusLayout.showEmpty()
            }
        }
    }

    override fun isHideWhenInvisible(): Boolean {
        return true
    }
}
