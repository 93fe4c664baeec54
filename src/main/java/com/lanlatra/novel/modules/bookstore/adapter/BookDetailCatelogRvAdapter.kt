/*
 * Binds chapter entries in the book detail catalog, showing the title, the update time and the
 * first image, and reports taps to the constructor callback with the row position and this
 * adapter. compactMode chooses both the reported bind delay and the binding path. When it is true,
 * the base class binding runs; when it is false, onBindItemCompact binds the row directly.
 */
package com.lanlatra.novel.modules.bookstore.adapter

import android.view.View
import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.basic.util.ListUtils
import com.lanlatra.basic.util.TimeUtils
import com.lanlatra.novel.modules_bookstore.R
import com.lanlatra.novel.sharebean.SimpleChapterBean
import com.lanlatra.novel.sharebean.reader.BookChapterBean

/**
 * 书籍详情-目录列表
 */
class BookDetailCatelogRvAdapter(
    getBookId: () -> String?,
    private val itemClickListener: (position: Int, adapter: BookDetailCatelogRvAdapter) -> Unit
) : CommonRecyclerViewAdapter<SimpleChapterBean>() {

    var compactMode = false

    override fun getBindDelay(): Long {
        // Compact mode reports a bind delay of 50 and normal mode 0.
        return if (compactMode) 50L else 0L
    }


    override fun getLayoutRes(viewType: Int) = R.layout.item_bookdetail_catelog2

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        if (compactMode) { //用于紧凑模式
            super.onBindViewHolder(holder, position)
        } else {
            onBindItemCompact(holder, position)
        }
    }

    override fun onBindItemCompact(holder: CommonViewHolder, position: Int) {
        // Items are cast to BookChapterBean, so every item given to this adapter must be of that
        // subtype, or binding throws ClassCastException.
        val item = getItem(position) as BookChapterBean
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_update_time, TimeUtils.formatTime(item.updateTime * 1000))
        holder.loadImage(
                R.id.iv_pic,
                item.images?.let { ListUtils.getOrNull(it.toList(), 0) }
            )
        // The tag is the position at bind time, and rowClickListener reads it back as an Int.
        holder.setTag(position)
        holder.setItemClickListener(rowClickListener)
    }

    private val rowClickListener =
        View.OnClickListener {
            itemClickListener.invoke(it.tag as Int, this@BookDetailCatelogRvAdapter)
        }
}
