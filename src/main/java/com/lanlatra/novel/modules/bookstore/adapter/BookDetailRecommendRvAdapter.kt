/*
 * Lists recommended novels as cover, title and score, and a tap opens the detail screen for that
 * book. getEmptyCount gives six placeholder rows whose cover is painted with the line colour.
 * computeItemCount also caps the list at six.
 */
package com.lanlatra.novel.modules.bookstore.adapter

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.basic.util.ImageLoadUtils
import com.lanlatra.novel.modules_bookstore.R
import com.lanlatra.novel.sharebean.SimpleNovelBean

class BookDetailRecommendRvAdapter : CommonRecyclerViewAdapter<SimpleNovelBean>() {


    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.item_book_detail_recommend
    }

    override fun onBindEmpty(holder: CommonViewHolder, position: Int) {
        // Placeholder rows get only the line colour in place of a cover image.
        holder.setImageResource(R.id.iv_cover, R.color.colorDefaultLine)
    }

    override fun onBindItem(holder: CommonViewHolder, position: Int, item: SimpleNovelBean) {
        holder.loadImage(R.id.iv_cover,
                item.cover) {
            ImageLoadUtils.applyCoverOptions(this, context)
        }
        holder.setText(R.id.tv_name, item.title)
        // The score is turned into text with toString and then put into the n_score string.
        holder.setText(R.id.tv_score, context.getString(R.string.n_score, item.score.toString()))
        holder.setTag(item)
        holder.setItemClickListener(itemClickListener)
    }


    override fun computeItemCount(): Int {
        // Shows min(6, count): 9 books show 6 rows, 4 books show 4.
        return Math.min(getEmptyCount(), super.computeItemCount())
    }

    override fun getEmptyCount(): Int {
        return 6
    }

    /**
     * Sends both the book id and the whole bean, so the detail screen receives the tapped item's
     * data along with its id.
     */
    private val itemClickListener = View.OnClickListener {
        val bean = it.tag as SimpleNovelBean
        ARouter.getInstance()
                .build("/bookstore/book_detail")
                .withLong("book_id", bean.bookId)
                .withParcelable("book_detail", bean)
                .navigation(context)
    }


}
