/*
 * Lists book sources for the reader to choose from, showing each one's name, chapter count,
 * author, last update and the first letter of its name. The row whose id matches the source from
 * currentSource is marked selected and made non-clickable. Every other row hands its BookSource,
 * stored as the container's tag, to selectedSource when clicked.
 */
package com.lanlatra.novel.modules.reader.adapter

import android.view.View
import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.common.util.TimeFormatUtils
import com.lanlatra.novel.modules_reader.R
import com.lanlatra.novel.sharebean.BookSource

class ReaderSelectSourceRvAdapter(
    private val currentSource: () -> BookSource?,
    private val selectedSource: (BookSource) -> Unit
) :
    CommonRecyclerViewAdapter<BookSource>() {
    override fun getLayoutRes(viewType: Int): Int = R.layout.item_reader_select_source

    /**
     * One listener serves all rows and gets the row's source back from the tag set in
     * onBindViewHolder.
     */
    private val sourceClickListener = View.OnClickListener {
        selectedSource(it.tag as BookSource)
    }

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        val data = getItem(position)
        val sourceName = data.name
        holder.setText(R.id.tv_source_name, sourceName)
        holder.setText(R.id.tv_chapter_count, context.getString(R.string.chapter_sum_n_num, data.chapterCount))
        holder.setText(R.id.tv_author, data.author)
        holder.setText(R.id.tv_last_update, context.getString(R.string.n_update, TimeFormatUtils.format(data.updateTime * 1000)))
        // An empty name makes index 0 throw StringIndexOutOfBoundsException.
        holder.setText(R.id.tv_start_big, sourceName[0].toString())
        holder.setViewTag(R.id.ll_container, data)
        // Asked on every bind, so rebinding after a switch moves the highlight. A null current
        // source selects no row.
        val minusSource = currentSource()
        val selected = minusSource?.id == data.id
        holder.setSelected(R.id.ll_container, selected)
        // The current source gets no click listener, so tapping it does nothing.
        if (selected) {
            holder.getView<View>(R.id.ll_container).isClickable = false
        } else {
            holder.setOnClickListener(R.id.ll_container, sourceClickListener)
        }
    }
}
