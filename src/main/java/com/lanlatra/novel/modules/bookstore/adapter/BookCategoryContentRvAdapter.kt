/*
 * Binds each SimpleNovelBean in the paged category book list to a row and opens the book detail
 * route when a row is tapped. Binding stores the bean as the row's tag and attaches one shared
 * listener. That listener reads the tag back instead of holding a position, so a click always acts
 * on the bean last bound to that row.
 */
package com.lanlatra.novel.modules.bookstore.adapter

import com.alibaba.android.arouter.launcher.ARouter
import android.graphics.drawable.Drawable
import android.view.View
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.basic.adapter.LoadMoreCommonRecyclerViewAdapter
import com.lanlatra.basic.util.ImageLoadUtils
import app.core.common.util.TextFormatUtils
import com.lanlatra.novel.modules_bookstore.R
import com.lanlatra.novel.sharebean.SimpleNovelBean

/**
 * 书城-分类书籍列表
 */
class BookCategoryContentRvAdapter : LoadMoreCommonRecyclerViewAdapter<SimpleNovelBean>() {

    override fun getLayoutRes(viewType: Int) = R.layout.item_book_category_content

    override fun onBindItem(holder: CommonViewHolder, itemViewType: Int, item: SimpleNovelBean) {
        holder.loadImage(R.id.iv_cover, item.cover) {
            ImageLoadUtils.applyCover<Drawable>(this, context)
        }
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_intro, item.intro)
        holder.setText(R.id.tv_author, item.author)
        holder.setText(R.id.tv_status, TextFormatUtils.formatStatus(item.status))
        holder.setText(R.id.tv_wordnum, TextFormatUtils.formatWordNum(item.wordCount))
        // The score is converted to a string and passed as the argument of the n_score format
        // resource.
        holder.setText(R.id.tv_score, context.getString(R.string.n_score, item.score.toString()))
        holder.setTag(item)
        holder.setItemClickListener(bookClickListener)
    }

    /**
     * 点击图书
     */
    private val bookClickListener = View.OnClickListener {
        // The cast relies on onBindItem having set the tag to a SimpleNovelBean. The id goes as a
        // long extra and the whole bean as a parcelable, so the detail page receives both.
        val book = it.tag as SimpleNovelBean
        val postcard = ARouter.getInstance().build("/bookstore/book_detail")
        postcard.withLong("book_id", book.bookId)
        postcard.withParcelable("book_detail", book)
        postcard.navigation(context)
    }
}
