/*
 * Binds SimpleNovelBean items into rows that show a cover, a title and a score, and opens the book
 * detail route when a row is tapped. The adapter is its own click listener: onBindViewHolder
 * stores each book as its row's tag and registers this adapter, and onClick reads the book back
 * from the tapped view's tag. The constructor's style value picks the row layout.
 */
package com.lanlatra.novel.modules.bookstore.adapter

import com.alibaba.android.arouter.launcher.ARouter
import android.graphics.drawable.Drawable
import android.view.View
import app.core.common.util.requestCoverFromSl
import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.novel.modules_bookstore.R
import com.lanlatra.novel.sharebean.SimpleNovelBean

/**
 * 完结书籍项
 */
class BookFinalItemAdapter(private val style: Int) : CommonRecyclerViewAdapter<SimpleNovelBean>(),
    View.OnClickListener {

    override fun onClick(v: View) {
        // The cast depends on holder.setTag(book) in onBindViewHolder; a view without that tag
        // would fail here.
        val book = v.tag as SimpleNovelBean
        ARouter.getInstance()
            .build("/bookstore/book_detail")
            .withLong("book_id", book.getBookId())
            .withParcelable("book_detail", book)
            .navigation(context)
    }

    override fun getLayoutRes(viewType: Int): Int {
        // Only style 1 uses the "first" layout; any other value, such as 0 or 2, uses the regular
        // item layout.
        return if (style == 1) R.layout.item_book_final_bookitem_first else R.layout.item_book_final_bookitem
    }

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        val book = getItem(position)
        holder.loadImage(R.id.iv_cover, book.getCover()) {
            requestCoverFromSl(context = context)
        }
        holder.setText(R.id.tv_name, book.getTitle())
        holder.setText(R.id.tv_score, context.getString(R.string.n_score, book.getScore().toString()))
        // The tag and listener are set again on every bind, so a recycled row always carries the
        // book it currently shows.
        holder.setTag(book)
        holder.setItemClickListener(this)
    }

}
