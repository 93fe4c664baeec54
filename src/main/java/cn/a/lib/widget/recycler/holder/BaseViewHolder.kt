package cn.a.lib.widget.recycler.holder

import android.view.View
import androidx.collection.SparseArrayCompat
import cn.a.lib.widget.recycler.base.HaoAdapter
import com.lanlatra.basic.adapter.CommonViewHolder

/**
 * Holder that binds its own data; subclasses get the adapter, item, position and partial-update
 * payloads.
 */
abstract class BaseViewHolder<T>(itemView: View) : CommonViewHolder(itemView) {

    /**
     * Holders of the single-layout adapters override this; by default it hands over to bindData,
     * which the multi-type adapters' holders override.
     */
    @Suppress("UNCHECKED_CAST")
    open fun bind(adapter: HaoAdapter<T>, data: T, position: Int, payloads: kotlin.collections.List<*>) {
        bindData(adapter, data, position, payloads as kotlin.collections.List<Any>)
    }

    open fun bindData(adapter: HaoAdapter<T>, data: T?, index: Int, payLoad: kotlin.collections.List<Any>) {}

    private val viewCache = SparseArrayCompat<View>()

}
