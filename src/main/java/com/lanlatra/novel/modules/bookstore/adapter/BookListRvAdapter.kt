package com.lanlatra.novel.modules.bookstore.adapter

import com.alibaba.android.arouter.launcher.ARouter
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.view.View
import app.core.common.util.requestCoverFromSl
import app.common.basic.util.sp2px
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.basic.adapter.LoadMoreCommonRecyclerViewAdapter
import com.lanlatra.novel.modules_bookstore.R
import com.lanlatra.novel.sharebean.SimpleNovelBean

class BookListRvAdapter : LoadMoreCommonRecyclerViewAdapter<SimpleNovelBean>() {
    /**
     * Span that forces 14sp text size, converted with the adapter's context at draw time.
     */
    private val textAppearanceSpan =
        object : CharacterStyle() {
            override fun updateDrawState(tp: TextPaint) {
                tp.textSize = context.sp2px(14f)
            }
        }
    private val itemClickListener = object : View.OnClickListener {
        override fun onClick(view: View) {
            val book = view.tag as SimpleNovelBean
            ARouter.getInstance().build("/bookstore/book_detail")
                .withLong("book_id", book.getBookId())
                .withParcelable("book_detail", book)
                .navigation(context)
        }

    }
    /**
     * Never read or written in the shown code.
     */
    private val args = HashMap<String,String?>()
    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.item_book_classify_list
    }

    override fun onBindItem(holder: CommonViewHolder, position: Int, data: SimpleNovelBean) {

        holder.loadImage(R.id.iv_cover, data.getCover()) {
            requestCoverFromSl(context = context)
        }

        holder.setText(R.id.tv_title, data.getTitle())
        // The info line shows the category only.
        holder.setText(R.id.tv_info, data.getCategory())
        // The click listener recovers the book from this tag.
        holder.setTag(data)
        holder.setItemClickListener(itemClickListener)
    }

}
