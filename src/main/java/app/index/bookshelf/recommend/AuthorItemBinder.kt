/*
 * Binds a recommended novel into a list row, or shows an unclickable placeholder with a flat
 * colored cover. Bound rows load the cover and show title, score and author, and one shared
 * listener opens the book detail route.
 */
package app.index.bookshelf.recommend

import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import app.adapter.ItemViewHolder
import app.util.applyDefaultOptions
import com.lanlatra.novel.modules_index.R
import com.lanlatra.novel.sharebean.SimpleNovelBean

class AuthorItemBinder {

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
        // The tag must be set here because the shared listener reads the novel from the clicked
        // view's tag instead of capturing it, which lets one listener serve every row.
        holder.itemView.tag = item
        holder.setOnClickListener(clickListener)
    }
}
