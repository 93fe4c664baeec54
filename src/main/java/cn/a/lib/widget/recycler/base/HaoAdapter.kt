/*
 * Base adapter that owns the item list and maps RecyclerView's create and bind callbacks to
 * createItemViewHolder and bindItemViewHolder. Its edit methods change items and then send the
 * matching notify call. Subclasses that cache per-item data override these methods, update their
 * caches, and then call super.
 */
package cn.a.lib.widget.recycler.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class HaoAdapter<T> : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val items: MutableList<T> = mutableListOf()

    /**
     * Another name for items, returning the same list object.
     */
    val currentItems: MutableList<T>
        get() = items

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // RecyclerView calls this payload overload; super forwards to the empty two-argument
        // overload, and binding then goes to bindItemViewHolder with the payloads, which are empty
        // for a full bind.
        super.onBindViewHolder(holder, position, payloads)
        bindItemViewHolder(holder, position, payloads)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    abstract fun createItemViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder

    override fun getItemCount(): Int {
        return items.size
    }

    abstract fun bindItemViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payload: List<Any>
    )

    class HeaderViewHolder protected constructor(itemView: View) : RecyclerView.ViewHolder(itemView)

    class FootViewHolder protected constructor(itemView: View) : RecyclerView.ViewHolder(itemView)

    open fun replaceItems(dataList: List<T>) {
        items.clear()
        items.addAll(dataList)
        // Redraws the whole list, with no per-item animation.
        notifyDataSetChanged()
    }

    open fun addItems(dataList: MutableList<T>) {
        // The old size is the first new index: 3 items plus 2 notifies the range (3, 2).
        val size = items.size
        items.addAll(dataList)
        notifyItemRangeInserted(size, dataList.size)
    }

    open fun removeItems(dataList: MutableList<T>, position: Int = 0) {
        val oldSize = items.size
        // removeAll drops every element equal to one in dataList wherever it sits, and the removed
        // count is measured from the size change.
        items.removeAll(dataList)
        // position defaults to 0.
        notifyItemRangeRemoved(position, oldSize - items.size)
        // The notify calls assume the removed items were contiguous from position. For example, 10
        // items minus 2 at 0 reports removed (0, 2), then changed (0, 8), so the remaining rows
        // are rebound.
        notifyItemRangeChanged(position, items.size)
    }

    open fun insertItems(position: Int, dataList: MutableList<T>) {
        // position must be in 0..items.size, or addAll throws IndexOutOfBoundsException.
        items.addAll(position, dataList)
        notifyItemRangeInserted(position, dataList.size)
    }

    fun inflateItemView(parent: ViewGroup, layoutId: Int): View {
        // attachToRoot is false: parent only supplies layout params, and RecyclerView attaches the
        // view itself.
        return LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
    }
}
