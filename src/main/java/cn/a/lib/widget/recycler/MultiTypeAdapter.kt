/*
 * Caches a view type for every item so RecyclerView can ask for a position's type without
 * recomputing it. Each list-changing override first updates viewTypes through getViewType, then
 * calls HaoAdapter, which edits items and sends the notify call. Binding casts the holder to
 * BaseViewHolder and passes it the item at that position.
 */
package cn.a.lib.widget.recycler

import androidx.recyclerview.widget.RecyclerView
import cn.a.lib.widget.recycler.base.HaoAdapter
import cn.a.lib.widget.recycler.holder.BaseViewHolder

/**
 * 多样式的items
 */
abstract class MultiTypeAdapter : HaoAdapter<Any>() {
    /**
     * Runs in step with currentItems: index i holds getViewType of item i. A change to items made
     * outside these overrides leaves it out of step.
     */
    private val viewTypes: MutableList<Int> = mutableListOf()

    override fun insertItems(position: Int, dataList: MutableList<Any>) {
        //先添加
        dataList.forEachIndexed { index, it ->
            viewTypes.add(index + position, getViewType(it))
        }
        // Types are inserted before super notifies RecyclerView, so getItemViewType already sees
        // entries for the new positions.
        super.insertItems(position, dataList)
    }

    /**
     * Reads the cached type and does not call getViewType again.
     */
    override fun getItemViewType(position: Int): Int = viewTypes[position]

    override fun addItems(dataList: MutableList<Any>) {
        dataList.forEach {
            viewTypes.add(getViewType(it))
        }
        super.addItems(dataList)
    }

    /**
     * Left empty: binding goes through HaoAdapter's payload overload, which calls
     * bindItemViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

    }

    override fun bindItemViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payload: List<Any>
    ) {
        (holder as BaseViewHolder<Any>).bind(this, currentItems[position], position, payload)
        // Stores the bound position on the view, so code holding only the view can read it back.
        holder.itemView.tag = position
    }

    override fun removeItems(dataList: MutableList<Any>, position: Int) {
        //从后往前删除，避免下标偏移
        dataList.map { currentItems.indexOf(it) }.sortedDescending().forEach {
            // The indices come from currentItems before super.removeItems changes it, so this loop
            // must run first.
            viewTypes.removeAt(it)
        }
        super.removeItems(dataList, position)
    }

    override fun replaceItems(dataList: List<Any>) {
        // Cleared first so the type list matches dataList exactly, as items will after
        // super.replaceItems.
        viewTypes.clear()
        dataList.forEach {
            viewTypes.add(getViewType(it))
        }
        super.replaceItems(dataList)
    }

    /**
     * Called once per item as it enters the list; getItemViewType returns this value for the
     * item's position.
     */
    abstract fun getViewType(item: Any): Int
}
