package com.lanlatra.basic.adapter.kotlin

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of mixed items: [typeByItem] gives each item's view type, [typeHolderMap] the layout and binder of each
 * type. An item whose type has no entry (or none at all) is not shown.
 */
open class CommonAdapterOld(val context: Context, private val typeByItem: (Any) -> Int?) :
    RecyclerView.Adapter<CommonAdapterOld.Holder>() {

    /** A view type's layout and binder (holder, the row view, the item, its position). */
    class ViewTypeInfo<T>(val layoutRes: Int, val bind: (RecyclerView.ViewHolder, View, T, Int) -> Unit)

    class Holder(view: View) : RecyclerView.ViewHolder(view)

    var typeHolderMap: Map<Int, ViewTypeInfo<*>> = emptyMap()

    private var items: List<Any> = emptyList()

    fun replaceData(data: List<Any>) {
        /**
         * Items whose type is null or has no entry are dropped here, so set typeHolderMap before
         * replaceData; changing the map later does not refilter.
         */
        items = data.filter { typeHolderMap.containsKey(typeByItem(it)) }
        notifyDataSetChanged()
    }

    fun getData(): List<Any> = items

    override fun getItemCount(): Int = items.size

    /**
     * Items left by the filter have a mapped type, so the 0 fallback is only reached if typeByItem
     * answers differently later.
     */
    override fun getItemViewType(position: Int): Int = typeByItem(items[position]) ?: 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(LayoutInflater.from(parent.context).inflate(typeHolderMap.getValue(viewType).layoutRes, parent, false))

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: Holder, position: Int) {
        // The binder of a type must accept every item that typeByItem maps to that type.
        val info = typeHolderMap.getValue(holder.itemViewType) as ViewTypeInfo<Any>
        info.bind(holder, holder.itemView, items[position], position)
    }
}
