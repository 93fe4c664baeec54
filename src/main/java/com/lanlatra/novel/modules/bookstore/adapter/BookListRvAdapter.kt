/*
 * Shows a load-more list of SimpleNovelBean rows with a cover, a title and the category. Tapping a
 * row opens the book detail route, passing the book id and the bean, which a shared listener
 * recovers from the row's tag.
 */
package com.lanlatra.novel.modules.bookstore.adapter

import com.alibaba.android.arouter.launcher.ARouter
import android.graphics.drawable.Drawable
import android.view.View
import app.core.common.util.requestCoverFromSl
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.basic.adapter.LoadMoreCommonRecyclerViewAdapter
import com.lanlatra.novel.modules_bookstore.R
import com.lanlatra.novel.sharebean.SimpleNovelBean

class BookListRvAdapter : LoadMoreCommonRecyclerViewAdapter<SimpleNovelBean>() {
    /**
     * A single listener for all rows; the book comes only from the tag that onBindItem sets.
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
        return R.layout.item_book_classify_list
    }

    override fun onBindItem(holder: CommonViewHolder, position: Int, data: SimpleNovelBean) {

        holder.loadImage(R.id.iv_cover, data.getCover()) {
            requestCoverFromSl(context = context)
        }

        holder.setText(R.id.tv_title, data.getTitle())
        // The tv_info field displays the book's category here.
        holder.setText(R.id.tv_info, data.getCategory())
        // The listener's cast depends on this tag being the SimpleNovelBean just bound.
        holder.setTag(data)
        holder.setItemClickListener(itemClickListener)
    }

}
