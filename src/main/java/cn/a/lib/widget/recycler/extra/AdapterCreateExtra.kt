/*
 * Builds a single-layout SimpleTypeAdapterV2 from a lambda, so a caller gets a working adapter
 * without declaring a subclass.
 */
package cn.a.lib.widget.recycler.extra

import cn.a.lib.widget.recycler.SimpleTypeAdapterV2
import cn.a.lib.widget.recycler.base.HaoAdapter
import cn.a.lib.widget.recycler.holder.BaseViewHolder

fun <T> createAdapter(
    layoutId: Int,
    bindDataListener: (HaoAdapter<T>, BaseViewHolder<T>, T, Int, kotlin.collections.List<*>) -> Unit
): SimpleTypeAdapterV2<T> {
    return object : SimpleTypeAdapterV2<T>(layoutId) {
        override fun bindItemView(
            adapter: HaoAdapter<T>,
            holder: BaseViewHolder<T>,
            data: T,
            position: Int,
            payloads: kotlin.collections.List<*>
        ) {
            // Every argument is forwarded unchanged, payloads included, so partial rebinds reach
            // the lambda too.
            bindDataListener(adapter, holder, data, position, payloads)
        }
    }
}
