/*
 * Builds the see-more list adapter, which shows book rows and a text control row that expands or
 * collapses the list. ItemTypeResolver gives each item its type. The map here binds type 1
 * (String) to the control layout and type 2 (SimpleNovelBean) to a book layout, and items of any
 * other class get no type.
 */
package g.q.g.g.b.rank.listener.author

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.novel.base.util.applyBookCoverPlaceholderDrawable
import app.novel.base.util.formatWordCount
import app.novel.base.util.loadRoundedCorner
import com.lanlatra.basic.adapter.kotlin.CommonAdapterOld
import com.lanlatra.novel.modules.bookstore.ui.fragment.author.SeeMoreAdapter
import com.lanlatra.novel.modules_bookstore.R
import com.lanlatra.novel.sharebean.SimpleNovelBean

fun createSeeMoreAdapter(context: Context): SeeMoreAdapter {
    val adapter = SeeMoreAdapter(
        context,
        ItemTypeResolver
    )
    adapter.apply {
        typeHolderMap = mapOf(
            1 to CommonAdapterOld.ViewTypeInfo(
                R.layout.item_book_detail_ctrl,
            ) { _, convertView, data: String, _ ->
                convertView.findViewById<TextView>(R.id.tv_book_detail_ctrl).text = data
                // The arrow is flipped about the X axis while the list is expanded, so each rebind
                // after a toggle draws it to match the current state.
                convertView.findViewById<ImageView>(R.id.iv_book_detail_ctrl).rotationX =
                    if (adapter.isExpanded()) {
                        180.0f
                    } else {
                        0.0f
                    }
                convertView.setOnClickListener {
                    // Relies on the row sitting exactly four parents below the ViewGroup handed to
                    // the transition; changing the list's view nesting changes which view is
                    // passed here.
                    adapter.beginTransition(convertView.parent.parent.parent.parent as ViewGroup)
                    // The flag is flipped before computeVisibleItems is asked for the list that
                    // replaceData receives.
                    adapter.setExpanded(!adapter.isExpanded())
                    adapter.replaceData(adapter.computeVisibleItems())
                }
            },
            2 to CommonAdapterOld.ViewTypeInfo(R.layout.item_author_recommend_book) { _, convertView, data: SimpleNovelBean, _ ->
                convertView.findViewById<TextView>(R.id.tv_title).text = data.title
                val cover = convertView.findViewById<ImageView>(R.id.iv_cover)
                cover.loadRoundedCorner(data.cover) {
                    applyBookCoverPlaceholderDrawable(context)
                }
                convertView.findViewById<TextView>(R.id.tv_score).text =
                    context.getString(R.string.n_score, data.score.toString())
                convertView.findViewById<TextView>(R.id.tv_intro).text = data.intro
                convertView.findViewById<TextView>(R.id.tv_author).text = data.author
                convertView.findViewById<TextView>(R.id.tv_category).text = data.category
                convertView.findViewById<TextView>(R.id.tv_wordnum).text = data.wordCount.formatWordCount()
                convertView.setOnClickListener {
                    val postcard = ARouter.getInstance().build("/bookstore/book_detail")
                    postcard.withLong("book_id", data.bookId)
                    // Both the id and the whole bean are passed to the book-detail route, so the
                    // bean has to be Parcelable.
                    postcard.withParcelable("book_detail", data)
                    postcard.navigation(context)
                }
            }
        )
    }
    return adapter
}
