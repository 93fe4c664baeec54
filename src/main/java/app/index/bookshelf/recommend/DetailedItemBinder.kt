/*
 * Full variant of the recommended-novel row, which adds intro, category and a formatted word count
 * to cover, title, score and author. Placeholder rows get a flat colored cover and are made
 * unclickable. Bound rows keep the novel in their tag, so one shared listener can open the book
 * detail route for whichever row is tapped.
 */
package app.index.bookshelf.recommend

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import app.adapter.ItemViewHolder
import app.core.common.util.TextFormatUtils
import app.util.applyDefaultOptions
import com.lanlatra.novel.modules_index.R
import com.lanlatra.novel.sharebean.SimpleNovelBean

class DetailedItemBinder {

    private val clickListener = object : View.OnClickListener {
        override fun onClick(v: View) {
            val item = v.tag as SimpleNovelBean
            ARouter.getInstance().build("/bookstore/book_detail")
                .withLong("book_id", item.bookId)
                .withParcelable("book_detail", item)
                .navigation(v.context)
        }
    }

    fun bindPlaceholder(holder: ItemViewHolder) {
        holder.setImageResource(R.id.iv_cover, R.color.colorDefaultLine)
        holder.itemView.isClickable = false
    }

    fun bind(holder: ItemViewHolder, item: SimpleNovelBean) {
        val context = holder.itemView.context
        holder.loadImage(R.id.iv_cover, item.cover) {
            applyDefaultOptions(context)
        }
        holder.setText(R.id.tv_title, item.title)
        holder.setText(R.id.tv_score, context.getString(R.string.n_score, item.score.toString()))
        holder.setText(R.id.tv_author, item.author)
        holder.setText(R.id.tv_intro, item.intro)
        holder.setText(R.id.tv_category, item.category)
        // The raw word count reaches the screen only through TextFormatUtils.formatWordCount, not
        // as the plain number.
        holder.setText(R.id.tv_wordnum, TextFormatUtils.formatWordCount(item.wordCount))
        holder.itemView.tag = item
        holder.setOnClickListener(clickListener)
    }
}
