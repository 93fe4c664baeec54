/*
 * Binds every item with one layout. createItemViewHolder inflates layoutId into a Holder, and each
 * bind calls the subclass's bindItemView, then bindExtraData. layoutId is read each time a holder
 * is created, so it must be set before the adapter is attached.
 */
package cn.a.lib.widget.recycler

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.a.lib.widget.recycler.base.HaoAdapter
import cn.a.lib.widget.recycler.holder.BaseViewHolder

/**
 * 使用单一布局的items
 *
 */
abstract class SimpleTypeAdapter<T> : HaoAdapter<T>() {
    /**
     * Starts at 0, and inflating layout id 0 throws, so a real layout resource must be assigned
     * first.
     */
    var layoutId: Int = 0

    inner class Holder(adapter: HaoAdapter<T>, itemView: View) :
        BaseViewHolder<T>(itemView) {
        /**
         * bindItemView runs first, so bindExtraData can adjust what it set.
         */
        override fun bind(adapter: HaoAdapter<T>, itemBean: T, position: Int, payload: List<*>) {
            bindItemView(adapter, itemView, itemBean, position, payload)
            bindExtraData(itemView, itemBean, position, payload)
        }
    }

    @Suppress("OverridingDeprecatedMember")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    override fun bindItemViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payload: List<Any>
    ) {
        (holder as BaseViewHolder<T>).bind(this, currentItems[position], position, payload)
        // The tag keeps the bound position on the view for later lookup.
        holder.itemView.tag = position
    }

    /**
     * viewType is ignored, so every holder uses the same layout.
     */
    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return Holder(this, inflateItemView(parent, layoutId))
    }

    /**
     * Empty by default; subclasses override it to add binding after bindItemView.
     */
    open fun bindExtraData(view: View, item: T, position: Int, payload: List<*>) {}

    abstract fun bindItemView(
        adapter: HaoAdapter<T>,
        itemView: View,
        itemBean: T, position: Int, payload: List<*>
    )
}
