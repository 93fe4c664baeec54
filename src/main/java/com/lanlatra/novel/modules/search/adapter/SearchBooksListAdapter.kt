/*
 * Binds book search results in a load-more list with name, category, cover and a status line. A
 * tap opens the book detail route, passing both the bookId and the whole item as a parcelable.
 */
package com.lanlatra.novel.modules.search.adapter

import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.basic.adapter.LoadMoreCommonRecyclerViewAdapter
import com.lanlatra.novel.modules.search.bean.QuickSearchBean
import com.lanlatra.novel.modules_search.R
import com.lanlatra.basic.util.ImageLoadUtils

class SearchBooksListAdapter : LoadMoreCommonRecyclerViewAdapter<QuickSearchBean.ListBean>() {

    override fun getLayoutRes(position: Int): Int = R.layout.search_list_item

    override fun onBindItem(holder: CommonViewHolder, position: Int, item: QuickSearchBean.ListBean) {
        holder.setText(R.id.tv_book_name, item.name)
        holder.setText(R.id.tv_category, item.category)
        // Only status 1 reads as finished, "已完结：" plus lastChapter. Every other value, including
        // unknown ones, reads as ongoing, so status 0 with lastChapter "12" gives "连载至：12".
        val chapter = if (item.status == 1) {
            "已完结：${item.lastChapter}"
        } else {
            "连载至：${item.lastChapter}"
        }
        holder.setText(R.id.tv_book_chapter, chapter)
        holder.loadImage(R.id.iv_books, item.cover) {
            ImageLoadUtils.applyDefaultOptions(this, context)
        }
        // A new listener is set on each bind and captures this row's item directly, so no tag is
        // needed to find the clicked book.
        holder.itemView.setOnClickListener {
            val postcard = ARouter.getInstance().build("/bookstore/book_detail")
            postcard.withString("book_id", item.bookId)
            postcard.withParcelable("book_detail", item)
            postcard.navigation(it.context)
        }
    }


}
