/*
 * Supplies the rows of a category tag list: every row inflates item_comic_category_tag into a
 * BaseViewHolder, and binding hands the adapter, holder, item, position and payloads to
 * bindItemView, which a subclass overrides to fill the row.
 */
package cn.a.comic.home.adapter.recycler

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.a.comic.api.categoty.bean.CategoryTagBean
import cn.a.lib.widget.recycler.base.HaoAdapter
import cn.a.lib.widget.recycler.holder.BaseViewHolder
import com.lanlatra.novel.modules_index.R

/** A row of category tag chips (item_comic_category_tag); one of them, [selectedPosition], is chosen. */
open class ComicCategoryTagAdapter : HaoAdapter<CategoryTagBean>() {

    var selectedPosition = 0

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : BaseViewHolder<CategoryTagBean>(inflateItemView(parent, R.layout.item_comic_category_tag)) {}

    @Suppress("UNCHECKED_CAST")
    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int, payload: List<Any>) {
        // The payloads are copied with toMutableList, so an override may change its list without
        // touching the one RecyclerView passed in.
        bindItemView(this, holder as BaseViewHolder<CategoryTagBean>, items[position], position, payload.toMutableList())
    }

    open fun bindItemView(
        adapter: HaoAdapter<CategoryTagBean>,
        holder: BaseViewHolder<CategoryTagBean>,
        data: CategoryTagBean,
        position: Int,
        payloads: MutableList<Any>
    ) {
    }
}
