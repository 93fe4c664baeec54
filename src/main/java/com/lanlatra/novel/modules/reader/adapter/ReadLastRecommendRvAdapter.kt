/*
 * Shows recommended novels as rows with a cover, a title and a score, and opens the book detail
 * screen on tap. Each bound holder is tagged with its SimpleNovelBean and shares one click
 * listener. That listener reads the tag back and navigates through ARouter with the book id and
 * the bean.
 */
package com.lanlatra.novel.modules.reader.adapter

import android.view.View
import android.widget.TextView
import com.lanlatra.basic.util.ImageLoadUtils
import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.novel.modules_reader.R
import com.lanlatra.novel.sharebean.SimpleNovelBean
import com.alibaba.android.arouter.launcher.ARouter

class ReadLastRecommendRvAdapter : CommonRecyclerViewAdapter<SimpleNovelBean>() {

    /** The titles' colour (the reader's night page text); 0 keeps the layout's. */
    var titleColor = 0

    override fun getLayoutRes(position: Int): Int = R.layout.item_read_last_recommend

    override fun getEmptyCount(): Int = 8

    override fun onBindItem(holder: CommonViewHolder, position: Int, item: SimpleNovelBean) {
        holder.setText(R.id.tv_title, item.title)
        if (titleColor != 0) holder.getView<TextView>(R.id.tv_title).setTextColor(titleColor)
        holder.setText(R.id.tv_score, context.getString(R.string.n_score, "${item.score}"))
        // Cover loading applies the shared default image settings.
        holder.loadImage(R.id.iv_cover, item.cover) {
            ImageLoadUtils.applyDefaults(this, context)
        }
        holder.tag = item
        holder.setItemClickListener(bookClickListener)
    }

    /**
     * The clicked view's tag must be the bean stored at bind, or the cast fails.
     */
    private val bookClickListener = View.OnClickListener {
        val item = it.tag as SimpleNovelBean
        val postcard = ARouter.getInstance().build("/bookstore/book_detail")
        postcard.withLong("book_id", item.bookId)
        postcard.withParcelable("book_detail", item)
        postcard.navigation(context)
    }

}
