package app.novel.base.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemViewHolder
import cn.dradera.widget.SimpleRecyclerView

/**
 * Shows [data] in this view as a grid of [spanCount] columns, each cell inflated from [layoutId] and
 * bound by [bind] (holder, item, position). Without data the grid shows one row of [spanCount] cells
 * given to [placeholder]. The grid's adapter is made on the first call and given the new data on the
 * next ones.
 */
fun <T> SimpleRecyclerView.tryCreateAdapter(
    @LayoutRes layoutId: Int,
    data: List<T>?,
    spanCount: Int,
    placeholder: (ItemViewHolder) -> Unit,
    bind: (ItemViewHolder, T, Int) -> Unit
) {
    val grid = layoutManager as? GridLayoutManager
    // A new manager is set only when the span count differs, so the scroll state is kept
    // otherwise.
    if (grid == null || grid.spanCount != spanCount) {
        layoutManager = GridLayoutManager(context, spanCount)
    }
    @Suppress("UNCHECKED_CAST")
    val adapter = (adapter as? SimpleGridAdapter<T>)?.takeIf { it.layoutId == layoutId }
        ?: SimpleGridAdapter(layoutId, placeholder, bind).also { this.adapter = it }
    // Runs on every call, the first included.
    adapter.update(data, spanCount)
}

private class SimpleGridAdapter<T>(
    @LayoutRes val layoutId: Int,
    private val placeholder: (ItemViewHolder) -> Unit,
    private val bind: (ItemViewHolder, T, Int) -> Unit
) : RecyclerView.Adapter<ItemViewHolder>() {

    private var items: List<T> = emptyList()
    private var placeholders = 0

    fun update(data: List<T>?, spanCount: Int) {
        items = data.orEmpty()
        // Null or empty data gives spanCount placeholder cells, one row.
        placeholders = if (items.isEmpty()) spanCount else 0
        // A full refresh, so no item animations.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = if (items.isEmpty()) placeholders else items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        if (items.isEmpty()) {
            placeholder(holder)
        } else {
            // Set again for each real item, whatever the placeholder bind did to a reused holder.
            holder.itemView.isClickable = true
            bind(holder, items[position], position)
        }
    }
}
