/*
 * Binds each category row's nested tag list and keeps one chosen tag per row in selectedTags,
 * keyed by row position. A row's inner adapter is created once per view and reused on later binds.
 * Tag clicks update the map and pass the whole map to onTagSelected.
 */
package cn.a.comic.home.adapter.recycler

import androidx.recyclerview.widget.RecyclerView
import cn.a.comic.api.categoty.bean.CategoryTagBean
import cn.a.comic.api.categoty.bean.CategoryTagListBean
import cn.a.lib.widget.recycler.base.HaoAdapter
import cn.a.lib.widget.recycler.holder.BaseViewHolder
import com.lanlatra.novel.modules_index.R

class ComicCategoryListAdapter : ComicCategoryMenuAdapter() {

    /**
     * Must be assigned before any tag is clicked, or the lateinit access throws.
     */
    lateinit var onTagSelected: (MutableMap<Int, CategoryTagBean>) -> Unit

    override fun bindItemView(
        adapter: HaoAdapter<CategoryTagListBean>,
        holder: BaseViewHolder<CategoryTagListBean>,
        data: CategoryTagListBean,
        position: Int,
        payloads: MutableList<Any>
    ) {
        val recyclerView = holder.findView<RecyclerView>(R.id.rv_comic_category_inner_list)
        var tagAdapter = recyclerView.adapter as ComicCategoryTagAdapter?
        if (tagAdapter == null) {
            tagAdapter = createCategoryTagAdapter { tag ->
                // The row's position is read at click time: the view may since be bound to another row.
                selectedTags[holder.bindingAdapterPosition] = tag
                onTagSelected(selectedTags)
            }
            recyclerView.adapter = tagAdapter
        }
        data.list?.let { tags ->
            tagAdapter.replaceItems(tags)
            val selectedIndex = tagAdapter.selectedPosition
            // Records the inner adapter's current choice as this row's tag, so every bound row
            // with a list has an entry before any click.
            selectedTags[position] = tags[selectedIndex]
        }
    }


}
