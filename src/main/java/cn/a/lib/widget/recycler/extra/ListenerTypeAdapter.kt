/*
 * An adapter whose item binding is supplied at runtime through a function property instead of an
 * override.
 */
package cn.a.lib.widget.recycler.extra

import android.view.View
import cn.a.lib.widget.recycler.SimpleTypeAdapter
import cn.a.lib.widget.recycler.base.HaoAdapter

class ListenerTypeAdapter : SimpleTypeAdapter<Any?>() {

    /**
     * Must be assigned before the first item is bound; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var bindDataListener: (HaoAdapter<Any?>, View, Any?, Int, kotlin.collections.List<*>) -> Unit

    override fun bindItemView(
        adapter: HaoAdapter<Any?>,
        view: View,
        data: Any?,
        position: Int,
        payloads: kotlin.collections.List<*>
    ) {
        bindDataListener(adapter, view, data, position, payloads)
    }
}
