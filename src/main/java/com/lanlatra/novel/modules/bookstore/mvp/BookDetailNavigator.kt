package com.lanlatra.novel.modules.bookstore.mvp

import com.lanlatra.novel.sharebean.NovelDetail
import com.lanlatra.novel.sharebean.SimpleChapterBean
import com.lanlatra.repository.ApiModel
import lib.app.novel.modules.bookstore.presenter.BookStoreView

/**
 * The detail screen's loads: the book's detail, then its chapter list, and the book handed on for caching.
 * Results reach [view] only while [isActive] (the screen is not finishing).
 */
class BookDetailNavigator(private val view: BookStoreView, private val isActive: () -> Boolean) {

    private var detail: NovelDetail? = null

    /**
     * The detail → showNovelDetail (or onError); with [withChapters] the chapter list follows: the detail is
     * delivered again with its chapters, then refreshCatalog.
     */
    fun loadNovelDetail(bookId: Long, preview: Any?, bookSourceId: String?, withChapters: Boolean) {
        // Captured before the request, so a reload without chapters (refreshDetail) keeps the
        // chapters already shown instead of blanking the catalogue.
        val chapters = detail?.chapterList
        request(ApiModel.api.bookDetail(bookId.toString(), currentUserId()), { novel ->
            if (!isActive()) return@request
            if (!withChapters && chapters != null) {
                novel.chapterList = chapters
                novel.isChapterLoading = false
            }
            detail = novel
            view.showNovelDetail(novel)
            // isActive is checked again because showNovelDetail may have started the screen
            // finishing.
            if (withChapters && isActive()) loadChapters(novel, bookSourceId)
        }, { if (isActive()) view.onError(it, preview) })
    }

    private fun loadChapters(novel: NovelDetail, bookSourceId: String?) {
        request(ApiModel.api.chapterList(novel.id.toString(), bookSourceId), { list ->
            if (!isActive() || detail !== novel) return@request
            novel.chapterList = list.map { it as SimpleChapterBean }
            novel.chapterCount = list.size
            novel.isChapterLoading = false
            view.showNovelDetail(novel)
            view.refreshCatalog()
        }, {
            // On failure only the loading flag clears; any chapterList already there stays.
            if (!isActive() || detail !== novel) return@request
            novel.isChapterLoading = false
            view.refreshCatalog()
        })
    }

    /** The loaded book with its chapters → onDownloadCollBook; nothing before the chapters are in. */
    fun requestDownload() {
        val novel = detail ?: return
        val chapters = novel.chapterList ?: return
        val collBook = novel.collBook
        // Only BookChapterBean entries are passed on for caching; chapters of any other type are
        // left out.
        collBook.bookChapterList = chapters.filterIsInstance<com.lanlatra.novel.sharebean.reader.BookChapterBean>()
        view.onDownloadCollBook(collBook)
    }
}
