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

    abstract fun bind(adapter: HaoAdapter<T>, data: T, position: Int, payloads: kotlin.collections.List<Any?>)

    private val viewCache = SparseArrayCompat<View>()

}
