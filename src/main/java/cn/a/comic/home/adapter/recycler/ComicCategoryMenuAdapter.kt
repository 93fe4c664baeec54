/*
 * Shows each tag group in its own row, using a plain holder built from one layout. All binding is
 * passed to bindItemView, which does nothing here, so a subclass has to fill the rows. The chosen
 * tags live in a map that the adapter shares with whoever reads the filter.
 */
package cn.a.comic.home.adapter.recycler

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.a.comic.api.categoty.bean.CategoryTagBean
import cn.a.comic.api.categoty.bean.CategoryTagListBean
import cn.a.lib.widget.recycler.base.HaoAdapter
import cn.a.lib.widget.recycler.holder.BaseViewHolder
import com.lanlatra.novel.modules_index.R

/**
 * The category filter: one row (item_comic_category_menu) per group of tags; [selectedTags] keeps the
 * tag chosen in each row, by row position.
 */
open class ComicCategoryMenuAdapter : HaoAdapter<CategoryTagListBean>() {

    /**
     * The key is the row position and the value is that row's tag, so a row holds at most one
     * choice.
     */
    val selectedTags: MutableMap<Int, CategoryTagBean> = mutableMapOf()

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : BaseViewHolder<CategoryTagListBean>(inflateItemView(parent, R.layout.item_comic_category_menu)) {}

    @Suppress("UNCHECKED_CAST")
    override fun bindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int, payload: List<Any>) {
        // The cast holds because createItemViewHolder only ever makes BaseViewHolder. The payloads
        // are copied into a mutable list for bindItemView.
        bindItemView(this, holder as BaseViewHolder<CategoryTagListBean>, items[position], position, payload.toMutableList())
    }

    /**
     * Empty here, so rows stay unbound unless a subclass overrides this.
     */
    open fun bindItemView(
        adapter: HaoAdapter<CategoryTagListBean>,
        holder: BaseViewHolder<CategoryTagListBean>,
        data: CategoryTagListBean,
        position: Int,
        payloads: MutableList<Any>
    ) {
    }
}
