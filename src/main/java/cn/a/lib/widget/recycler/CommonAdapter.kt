/*
 * Deprecated multi-type adapter that maps each view type to a layout id and a binding lambda.
 * getViewType asks itemTypeResolver for a type, and createItemViewHolder looks that type up in
 * typeHolderMap, inflates the layout and wraps the lambda in an ItemHolder. The ItemHolder applies
 * itemSpacing margins before binding. Both lateinit properties must be set before the first item
 * is created.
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
@Deprecated(message = "请使用@link<cn.a.lib.widget.recycler.CommonAdapterV2>")
open class CommonAdapter : MultiTypeAdapter() {

    var itemSpacing = 0

    /**
     * 根据类型来判断如何选择 ViewHolder
     */
    lateinit var typeHolderMap: Map<Int, TypeBinding<*>>

    class TypeBinding<T> {
        var typeId = 0
        lateinit var bindListener: (HaoAdapter<*>, View, T, Int) -> Unit
    }

    lateinit var itemTypeResolver: (item: Any) -> Int?

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // The !! throws when typeHolderMap has no binding for the type.
        val typeBinding = typeHolderMap[viewType]!!
        val itemView = inflateItemView(parent, typeBinding.typeId)
        return ItemHolder(itemView, typeBinding.bindListener)
    }

    override fun getViewType(item: Any): Int {
        val type = itemTypeResolver(item)
        // Without a resolved type, Strings get -1 and other items get -2; these values must be
        // keys in typeHolderMap or creation throws.
        return type ?: if (item is String) -1 else -2
    }

    /**
     * Example: with itemSpacing 8, the first item gets top 8 and bottom 8 and the others get top 0
     * and bottom 8, so every gap is 8. The cast requires the item's layout params to be
     * MarginLayoutParams.
     */
    fun setItemMargins(itemView: View, index: Int) {
        val mp = itemView.layoutParams as ViewGroup.MarginLayoutParams
        mp.bottomMargin = itemSpacing
        val spacing = mp.bottomMargin
        if (index == 0) {
            mp.topMargin = spacing
        } else {
            mp.topMargin = 0
        }
    }

    inner class ItemHolder<T>(
        itemView: View,
        val bindDataListener: (HaoAdapter<T>, View, T, Int) -> Unit
    ) :
        BaseViewHolder<T>(itemView) {

        override fun bindData(adapter: HaoAdapter<T>, data: T?, index: Int, payLoad: List<Any>) {
            setItemMargins(itemView, index)
            bindDataListener(adapter, itemView, data as T, index)
        }
    }
}
