/*
 * Shows a load-more list of SimpleNovelBean rows with cover, title, intro, author, category,
 * formatted word count and score. Every row shares one click listener. That listener reads the
 * book from the tag stored at bind time and opens the book detail route with the id and the bean.
 */
package com.lanlatra.novel.modules.bookstore.adapter

import com.alibaba.android.arouter.launcher.ARouter
import android.graphics.drawable.Drawable
import android.view.View
import app.core.common.util.TextFormatUtils
import app.core.common.util.requestCoverFromSl
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.basic.adapter.LoadMoreCommonRecyclerViewAdapter
import com.lanlatra.novel.modules_bookstore.R
import com.lanlatra.novel.sharebean.SimpleNovelBean

class BookPotentialNewRvAdapter : LoadMoreCommonRecyclerViewAdapter<SimpleNovelBean>() {
    /**
     * Shared by all rows, so the tapped book is identified only by the view's tag.
     */
    private val itemClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            val book = view.tag as SimpleNovelBean
            ARouter.getInstance().build("/bookstore/book_detail")
                .withLong("book_id", book.getBookId())
                .withParcelable("book_detail", book)
                .navigation(context)
        }

    }

    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.item_book_category_content2
    }

    override fun onBindItem(holder: CommonViewHolder, position: Int, data: SimpleNovelBean) {

        holder.loadImage(R.id.iv_cover, data.getCover()) {
            requestCoverFromSl(context = context)
        }

        holder.setText(R.id.tv_title, data.getTitle())
        holder.setText(R.id.tv_intro, data.getIntro())
        holder.setText(R.id.tv_author, data.getAuthor())
        // The tv_status view is filled with the category here, not the book's status value.
        holder.setText(R.id.tv_status, data.getCategory())
        // The raw word count is formatted by TextFormatUtils.formatWordCount before display.
        holder.setText(R.id.tv_wordnum, TextFormatUtils.formatWordCount(data.getWordCount()))
        holder.setText(R.id.tv_score, context.getString(R.string.n_score, data.getScore().toString()))
        // The tag must be refreshed on every bind so that a recycled row opens the book it now
        // displays.
        holder.setTag(data)
        holder.setItemClickListener(itemClickListener)
    }


}
