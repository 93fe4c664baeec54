/*
 * Shows the chapter catalogue of the comic reader, with an order toggle and chapter tapping.
 * Chapter positions are always kept in natural order in position. When the toggle is checked, the
 * adapter's list is reversed, so scrollToChapter, updateSelection and the click callback convert
 * with itemCount - index - 1. The host activity supplies the chapters and reports the current
 * chapter, both on load and on later changes.
 */
package com.lanlatra.novel.modules.reader.ui.fragment

import android.widget.ToggleButton
import com.lanlatra.basic.fragment.BaseFragment
import com.lanlatra.basic.widget.BaseRecyclerView
import com.lanlatra.basic.widget.SimpleTextView
import com.lanlatra.novel.modules.reader.adapter.ReaderCagelogChapterRvAdapter
import com.lanlatra.novel.modules.reader.ui.ReaderActivityComic
import com.lanlatra.novel.modules_reader.R
import app.core.common.util.TextFormatUtils
import core.app.skin.theme.ThemeHelper
import app.reader.novel.theme.ThemeListener
import shared.ui.binding.delegate.bindView

/**
 * 目录
 */
class ReaderCagelogFragment : BaseFragment(R.layout.fragment_reader_cagelog), ThemeListener {

    private val recyclerView: BaseRecyclerView by bindView(R.id.rv_catelog)

    internal val adapter = ReaderCagelogChapterRvAdapter { i ->
        if (orderToggle.isChecked) {
            // Reversed list, so a row index maps back to a chapter: with 10 items, row 0 opens
            // chapter 9.
            comic?.jumpToChapter(itemCount - i - 1, true)
        } else {
            comic?.jumpToChapter(i, true)
        }
    }

    private val statusView: SimpleTextView by bindView(R.id.tv_novel_statue)

    /** 总章节数 */
    private val chapterCountView: SimpleTextView by bindView(R.id.tv_chapter_count)

    /** 反序 */
    private val orderToggle: ToggleButton by bindView(R.id.tb_order)

    /**
     * Current chapter index in natural order, never in the reversed display order.
     */
    private var position: Int = 0

    init {
        retainInstance = true
    }

    /**
     * Null when the fragment has no ReaderActivityComic host, in which case clicks and chapter
     * tracking do nothing.
     */
    private val comic: ReaderActivityComic?
        get() = getHostActivity<ReaderActivityComic>()

    override fun onLazyLoad() {
        recyclerView.adapter = adapter
        ThemeHelper.register(activity, adapter)
        // Rows are made checkable only while the fast scroller is active.
        recyclerView.fastScroller.setOnFastScrollToggleListener {
            adapter.setCheckable(it)
        }
        // The loading state stays on until the host delivers the chapter list.
        onLoading(null)
        getHostActivity<ReaderActivityComic>().forEachChapter { list, coll ->
            onLoaded(null)
            adapter.replaceAll(list)
            if (!coll.isFinished) {
                statusView.text =
                    TextFormatUtils.format(coll.wordCount)
                statusView.text = "全部章节"
            }
            chapterCountView.text = context!!.getString(R.string.chapter_sum_n_num, coll.chapterCount)
            // Registering the listener also returns the current chapter, or 0 without a host.
            // Later changes reselect, scroll and redraw the list.
            position = comic?.setChapterSelectListener { i ->
                position = i
                updateSelection(i)
                scrollToChapter(i)
                adapter.notifyDataSetChanged()
            } ?: 0
            updateSelection(position)
            // The new list arrives in natural order, so the reversal is reapplied when the toggle
            // is already on.
            if (orderToggle.isChecked) {
                adapter.reverseOrder()
            }
            scrollToChapter(position)
        }
        // Each toggle flips the list and remaps the highlighted row, while position still refers
        // to the same chapter.
        orderToggle.setOnCheckedChangeListener { _, _ ->
            adapter.reverseOrder()
            updateSelection(position)
        }
        ThemeHelper.register(activity, this)
        // In the night theme the list is marked selected, presumably so its selected-state styling
        // applies.
        if ("night" == ThemeHelper.currentTheme()) {
            recyclerView.isSelected = true
        }
    }

    private fun scrollToChapter(pos: Int) {
        if (orderToggle.isChecked) {
            // With 10 items and chapter 2, the reversed list scrolls to row 7.
            recyclerView.scrollToPosition(adapter.itemCount - pos - 1)
        } else {
            recyclerView.scrollToPosition(pos)
        }
    }

    private fun updateSelection(pos: Int) {
        if (orderToggle.isChecked) {
            adapter.setSelectedPosition((adapter.itemCount - pos) - 1)
        } else {
            adapter.setSelectedPosition(pos)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
