/*
 * Abstract multi-type adapter where each view type maps to a layout id and a lambda that receives
 * the holder itself. createItemViewHolder looks the type up in the lateinit typeHolderMap,
 * throwing on an unknown type, and inflates the layout. ItemHolder then forwards bindData to that
 * lambda, so binders reach views through the BaseViewHolder.
 */
package cn.a.lib.widget.recycler

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import cn.a.lib.widget.recycler.base.HaoAdapter
import cn.a.lib.widget.recycler.holder.BaseViewHolder

/**
 * 通用的Adapter类
 */
abstract class CommonAdapterV2 : MultiTypeAdapter() {

    /**
     * 根据类型来判断如何选择 ViewHolder
     */
    lateinit var typeHolderMap: Map<Int, ViewTypeBinding<*>>

    class ViewTypeBinding<T>(
        val typeId: Int,
        val bindDataListener: (HaoAdapter<*>, BaseViewHolder<*>, T, Int) -> Unit
    )

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val typeBinding = typeHolderMap[viewType]!!
        val itemView = inflateItemView(parent, typeBinding.typeId)
        return ItemHolder(itemView, typeBinding.bindDataListener)
    }

    inner class ItemHolder<T>(
        itemView: View,
        val bindDataListener: (HaoAdapter<T>, BaseViewHolder<T>, T, Int) -> Unit
    ) : BaseViewHolder<T>(itemView) {

        override fun bindData(adapter: HaoAdapter<T>, data: T?, index: Int, payLoad: List<Any>) {
            bindDataListener(adapter, this, data as T, index)
        }
    }
}
