/*
 * Compact variant of the recommended-novel row: it shows only cover, title and score, and its
 * placeholder state fills the cover with a color and disables clicks. Tapping a bound row opens
 * the book detail route with the novel's id and the novel itself.
 */
package app.index.bookshelf.recommend

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import app.adapter.ItemViewHolder
import app.util.applyDefaultOptions
import com.lanlatra.novel.modules_index.R
import com.lanlatra.novel.sharebean.SimpleNovelBean

class CompactItemBinder {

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
        holder.setText(R.id.tv_name, item.title)
        // The score is turned into a string before formatting, so a score of 8.5 becomes the text
        // "8.5" inside the n_score string.
        holder.setText(R.id.tv_score, context.getString(R.string.n_score, item.score.toString()))
        holder.itemView.tag = item
        holder.setOnClickListener(clickListener)
    }
}
