package com.app.novel.adapter

import com.lanlatra.basic.adapter.CommonViewHolder

/** A catalogue list: binds a chapter row's content. */
interface CatalogAdapter {
    /**
     * Fills the chapter row at position into holder; called again each time that row is bound.
     */
    fun onBindContent(holder: CommonViewHolder, position: Int)
}
