package com.lanlatra.novel.modules.bookstore.bean

import com.google.gson.Gson
import com.lanlatra.novel.sharebean.IndexBookStoreHeatTag

/** The classify page's heat tags as sent over RxBus ("refresh_menu_tag") to the tag menu, as JSON. */
class ComicTagRxBusBean(val tagList: List<IndexBookStoreHeatTag> = emptyList()) {

    /**
     * Gives the JSON that fromJson reads back.
     */
    fun serialize(): String = Gson().toJson(this)

    companion object {
        @JvmStatic
        fun fromJson(json: String): ComicTagRxBusBean =
            Gson().fromJson(json, ComicTagRxBusBean::class.java) ?: ComicTagRxBusBean()
    }
}
