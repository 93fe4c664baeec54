package com.app.theme.api

import com.lanlatra.novel.sharebean.IndexBookStoreHeatTag

/** The store's themes (heat tags). */
interface ThemeService {

    /** The themes of gender [type] (1 boys, 2 girls); the callback gets null when the request failed. */
    fun getHeatTags(type: Int, callback: (List<IndexBookStoreHeatTag>?) -> Unit)
}
