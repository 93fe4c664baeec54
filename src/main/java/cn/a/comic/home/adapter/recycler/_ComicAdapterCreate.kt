/*
 * Builds the list adapters used by the comic home screens. The tag adapter highlights the tag at
 * selectedPosition and, on click, reports the tag and moves the highlight. The hot and recommend
 * adapters bind a book's score, title, extra text and cover. They send taps on the cover or the
 * whole row to the given click callback, along with the book.
 */
package cn.a.comic.home.adapter.recycler

import android.annotation.SuppressLint
import android.widget.ImageView
import android.widget.TextView
import cn.a.comic.api.categoty.bean.CategoryTagBean
import cn.a.lib.widget.recycler.base.HaoAdapter
import cn.a.lib.widget.recycler.extra.createAdapter
import cn.a.lib.widget.recycler.holder.BaseViewHolder
import com.lanlatra.novel.modules_index.R
import com.lanlatra.novel.sharebean.SimpleNovelBean
import app.util.applyDefaultOptions
import lib.common.base.util.doLoadImage
import ui.core.view.click.ClickListenerWrapper
import app.core.util.visible

/**
 * 创建分类选中列表
 */
fun createCategoryTagAdapter(onCategoryTagSelected: (CategoryTagBean) -> Unit): ComicCategoryTagAdapter {
    return object : ComicCategoryTagAdapter() {
        override fun bindItemView(
            adapter: HaoAdapter<CategoryTagBean>,
            holder: BaseViewHolder<CategoryTagBean>,
            data: CategoryTagBean,
            position: Int,
            payloads: MutableList<Any>
        ) {
            val tvCategoryTag = holder.findView<TextView>(R.id.tv_category_tag)
            tvCategoryTag.text = data.name.toString()
            tvCategoryTag.isSelected = selectedPosition == position
            tvCategoryTag.setOnClickListener {
                // The callback runs before selectedPosition changes, so reading it inside the
                // callback still gives the previous tag's index.
                onCategoryTagSelected.invoke(data)
                // position is the value captured at bind time, and notifyDataSetChanged rebinds
                // every row so the old highlight clears and the new one shows.
                selectedPosition = position
                notifyDataSetChanged()
            }
        }
    }
}

/**
 * 创建热门列表适配器
 */
@SuppressLint("SetTextI18n")
fun createHotNovelAdapter(
    click: (data: Any) -> Unit
) = createAdapter<SimpleNovelBean>(R.layout.item_comic_pager_hot,
    bindDataListener = { _, vh, book, i, _ ->
        val clickListener = ClickListenerWrapper {
            click(book)
        }
        vh.findView<TextView>(R.id.tv_score).text = "${book.score}分"
        vh.findView<TextView>(R.id.id_title).text = book.title
        vh.findView<TextView>(R.id.id_extra).text = book.extraInfo
        vh.findView<TextView>(R.id.id_author).text = book.author
        val iv = vh.findView<ImageView>(R.id.sv_image)
        iv.setOnClickListener(clickListener)
        iv.doLoadImage(book.cover) {
            applyDefaultOptions(vh.itemView.context)
        }
        vh.itemView.setOnClickListener(clickListener)
    })
/**
 * 创建推荐列表适配器
 */
fun createRecommendNovelAdapter(click: (data: Any) -> Unit, layoutRes: Int) =
    createAdapter<SimpleNovelBean>(layoutRes,
        bindDataListener = { _, vh, book, i, _ ->
            val clickListener = ClickListenerWrapper {
                click(book)
            }
            vh.findView<TextView>(R.id.tv_score).text = "${book.score}分"
            vh.findView<TextView>(R.id.id_title).text = book.title.toString()
            vh.findView<TextView>(R.id.id_extra).text = book.extraInfo.toString()

            val cover =
                if (layoutRes == R.layout.item_comic_pager_recommend_v2) book.recommendCover else book.cover

            vh.findView<ImageView>(R.id.sv_image).apply {
                setOnClickListener(clickListener)
                doLoadImage(cover) {
                    centerCrop().applyDefaultOptions(vh.itemView.context)
                }
            }

            vh.itemView.setOnClickListener(clickListener)

            try {
                // If looking up either view throws, the exception is swallowed, so a failed
                // tv_update lookup also leaves the score view untouched.
                vh.findView<TextView>(R.id.tv_update).text = "连载至：第${book.latestChapter}回"


                // This is reached only after the update text is set, so the score view is changed
                // only in rows that show the chapter line.
                visible(vh.findView(R.id.tv_score), false)
            } catch (e: Exception) {
            }


        })
