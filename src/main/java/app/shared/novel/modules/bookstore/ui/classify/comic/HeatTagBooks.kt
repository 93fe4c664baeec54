package app.shared.novel.modules.bookstore.ui.classify.comic

import com.lanlatra.novel.sharebean.IndexBookStoreHeatTag
import com.lanlatra.novel.sharebean.SimpleNovelBean

/** A heat tag with the first comics that carry it (the cards of the classify page's tag block). */
class HeatTagBooks(var tag: IndexBookStoreHeatTag = IndexBookStoreHeatTag(), var books: List<SimpleNovelBean> = emptyList())
