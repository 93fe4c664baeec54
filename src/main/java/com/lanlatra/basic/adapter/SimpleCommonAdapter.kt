/*
 * Adapter for a single layout, where a lambda supplied by the caller binds each item.
 */
package com.lanlatra.basic.adapter

import androidx.annotation.LayoutRes

class SimpleCommonAdapter : CommonRecyclerViewAdapter<Any?>() {

    /**
     * With the default 0, the base onCreateViewHolder throws, so this must be set before views are
     * created.
     */
    @LayoutRes
    var layoutRes: Int = 0

    /**
     * Must be assigned before the first bind, or the lateinit access throws.
     */
    lateinit var binder: (adapter: SimpleCommonAdapter, holder: CommonViewHolder, position: Int, item: Any?) -> Unit

    override fun getLayoutRes(viewType: Int): Int {
        return layoutRes
    }

    override fun onBindItem(holder: CommonViewHolder, position: Int, item: Any?) {
        binder(this, holder, position, item)
    }
}
