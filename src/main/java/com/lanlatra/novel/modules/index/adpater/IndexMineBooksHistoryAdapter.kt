/*
 * Lists reading history cards, each showing a cover and a title from a BookReadRecord. Clicks go
 * through one shared listener that reads the record back from the cover's tag. An empty slot calls
 * the onEmptyClick callback passed to the constructor. A non-local record opens either the reader,
 * when getCollBook returns a book, or a book detail screen; both open for a result with request
 * code 100. Local records do nothing on click.
 */
package com.lanlatra.novel.modules.index.adpater

import android.app.Activity
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.adapter.CommonViewHolder
import app.reader.base.theme.Theme
import com.lanlatra.basic.util.ActivityUtil
import com.lanlatra.basic.util.ImageLoadUtils
import com.lanlatra.novel.modules_index.R
import com.lanlatra.novel.sharebean.BookReadRecord

/**
 * 我的书籍 阅读记录
 */
class IndexMineBooksHistoryAdapter(
    val onEmptyClick: () -> Unit
) : CommonRecyclerViewAdapter<BookReadRecord>() {
    /**
     * Every row uses the same layout, whatever its position.
     */
    override fun getLayoutRes(position: Int): Int {
        return R.layout.item_mine_books_history
    }

    /**
     * A record with a null bookName stands for the empty slot: it shows a placeholder matching the
     * night mode, and no title.
     */
    override fun onBindItem(holder: CommonViewHolder, position: Int, item: BookReadRecord) {
        if (item.bookName == null) {
            // Holders are reused, so the title must be cleared or a previous book's name would
            // stay visible.
            holder.setText(R.id.tv_title, null)
            val theme = Theme.getInstance()
            val empty = if (theme.isNightMode()){
                R.drawable.ic_mine_history_empty_night
            }else {
                R.drawable.ic_mine_history_empty
            }
            holder.loadImageRes(R.id.iv_cover, empty) {
                ImageLoadUtils.applyDefaults(this, context)
            }
        } else {
            holder.setText(
                R.id.tv_title,
                item.bookName
            )
            holder.loadImage(R.id.iv_cover, item.cover) {
                ImageLoadUtils.applyDefaults(
                    this, context
                )
            }
        }
        // The record is stored in the tag so the single shared listener can tell which row was
        // clicked without a new listener per bind.
        val ivCover: View = holder.getView(R.id.iv_cover)
        ivCover.tag = item
        ivCover.setOnClickListener(itemClickListener)
    }

    /**
     * Property initialisers run at construction, before any bind, so this listener exists by the
     * time onBindItem attaches it.
     */
    private val itemClickListener = View.OnClickListener {
        val item = it.tag as BookReadRecord
        if (item.bookName == null) {
            onEmptyClick()
        } else if (!item.isLocal) {
            val collBook = item.getCollBook()
            if (collBook == null) {
                // With no book from getCollBook, the transition detail route opens with both
                // animation resources 0, and the result returns to the host activity under request
                // code 100.
                ARouter.getInstance().build("/bookstore/book_detail_tran")
                        .withLong("book_id", item.bookId.toLong())
                        .withTransition(0, 0)
                        .navigation(
                                ActivityUtil.getActivityFromContext(context, Activity::class.java), 100
                    )
            }else {
                // With a book, the reader detail route receives it as a Parcelable along with the
                // id as a string.
                ARouter.getInstance().build("/reader/detail")
                        .withString("book_id", item.bookId)
                        .withParcelable("coll_book", collBook)
                        .navigation(ActivityUtil.getActivityFromContext(context, Activity::class.java), 100)
            }
        }
    }
}
