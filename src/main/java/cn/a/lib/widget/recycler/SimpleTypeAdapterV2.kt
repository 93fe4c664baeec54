/*
 * Does the same single-layout binding as SimpleTypeAdapter, but the layout id is fixed by the
 * constructor and cannot be left unset. bindItemView receives the Holder rather than only its
 * view. Each bind calls bindItemView, then bindExtraData, and tags the view with its position.
 */
package cn.a.lib.widget.recycler

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.a.lib.widget.recycler.base.HaoAdapter
import cn.a.lib.widget.recycler.holder.BaseViewHolder

/**
 * 使用单一布局的items
 */
abstract class SimpleTypeAdapterV2<T>(private val layoutId: Int) : HaoAdapter<T>() {

    inner class Holder(adapter: HaoAdapter<T>, itemView: View) :
        BaseViewHolder<T>(itemView) {
        override fun bind(adapter: HaoAdapter<T>, itemBean: T, position: Int, payLoad: List<*>) {
            // Passing the Holder itself lets subclasses use its members, not just its view.
            bindItemView(adapter, this, itemBean, position, payLoad)
            bindExtraData(itemView, itemBean, position, payLoad)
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
        (holder as BaseViewHolder<T>).bind(this, this.currentItems[position], position, payload)
        // The position tag lets code holding only the view find the bound index.
        holder.itemView.tag = position
    }

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType is ignored, so every holder inflates the constructor's layout.
        return Holder(this, inflateItemView(parent, layoutId))
    }

    /**
     * Hook that runs after bindItemView and does nothing unless overridden.
     */
    open fun bindExtraData(view: View, item: T, position: Int, payload: List<*>) {}

    abstract fun bindItemView(
        adapter: HaoAdapter<T>,
        holder: BaseViewHolder<T>,
        itemBean: T, position: Int, payload: List<*>
    )
}
