/*
 * Lists a book's chapters for the reader catalogue, greying out chapters whose content is not
 * available and highlighting the selected one. A tap passes the row's position to the
 * skipToChapter callback, with the adapter as receiver. Checkable mode sends binding through the
 * base adapter instead of binding directly.
 */
package com.lanlatra.novel.modules.reader.adapter

import android.view.View
import android.widget.TextView
import app.reader.time.BookShelfDb
import com.app.novel.adapter.CatalogAdapter
import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.novel.modules_reader.R
import com.lanlatra.novel.sharebean.reader.BookChapterBean
import androidx.core.content.ContextCompat
import lib.skin.core.SkinManager

internal class ReaderCagelogChapterRvAdapter(
        private val skipToChapter: ReaderCagelogChapterRvAdapter.(Int) -> Unit
): CommonRecyclerViewAdapter<BookChapterBean>(), CatalogAdapter {

    private var checkable: Boolean = false

    /**
     * -1 matches no position, so no row is highlighted.
     */
    private var selectedPosition: Int = -1

    override fun getLayoutRes(position: Int): Int {
        return R.layout.item_reader_catelog_chapter
    }

    /**
     * A nonzero bind delay is returned only in checkable mode, when the base binding path is used.
     */
    override fun getBindDelay(): Long = if (checkable) 50 else 0

    /**
     * Neither setter notifies the adapter, so rows reflect the change only when they are bound
     * again.
     */
    fun setCheckable(checkable: Boolean) {
        this.checkable = checkable
    }

    fun setSelectedPosition(selectedPosition: Int) {
        this.selectedPosition = selectedPosition
    }

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        if (checkable) {
            super.onBindViewHolder(holder, position)
        } else {
            onBindContent(holder, position)
        }
    }

    override fun onBindContent(holder: CommonViewHolder, position: Int) {
        val chapterBean = getItem(position)
        holder.setVisibility(R.id.viewline, if (position == 0) View.GONE else View.VISIBLE)
        holder.setText(R.id.tv_chapter_name, chapterBean.title)
        // Availability both enables the title and shows the iv_selected icon; unavailable chapters
        // hide the icon.
        val available = BookShelfDb.chapterInfoAvailable(chapterBean)
        holder.setEnabled(R.id.tv_chapter_name, available)
        holder.setVisibility(R.id.iv_selected, if (available) View.VISIBLE else View.GONE)
        val textView = holder.findView<TextView>(R.id.tv_chapter_name)
        textView.isSelected = selectedPosition == position
        // The selected title takes colour 1 of the current skin, and every other row is reset to
        // gray, which keeps a recycled holder from keeping an old highlight.
        if (textView.isSelected) {
            textView.setTextColor(SkinManager.getInstance().currentSkin.getColor(1))
        } else {
            textView.setTextColor(ContextCompat.getColor(context, R.color.colorGray))
        }
        // The row's position becomes the tag that the click listener hands to skipToChapter.
        holder.tag = position
        holder.setItemClickListener(chapterClickListener)
    }

    private val chapterClickListener: View.OnClickListener = View.OnClickListener {
        skipToChapter(this@ReaderCagelogChapterRvAdapter, it.tag as Int)
    }
}
