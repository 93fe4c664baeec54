package com.lanlatra.novel.modules.bookstore.mvp

import core.app.novel.modules.bookstore.mvp.BookStorePresenter
import com.lanlatra.novel.modules.bookstore.bean.BookStoreClassifyData
import com.lanlatra.repository.ApiModel
import lib.app.novel.modules.bookstore.presenter.BookStoreView

/**
 * The store's classify, ranking and finished-book pages (and the comic lists of
 * [BookStorePresenter]); results go to the view's callbacks on the main thread.
 */
open class NovelPresenter(view: BookStoreView?) : BookStorePresenter(view) {

    /**
     * With no view, every result is dropped, since all callbacks go through view?.
     */
    constructor() : this(null)

    /** The finished novels of a gender by category → [BookStoreView.showFinalCategoryNovels] or onError. */
    fun loadFinalNovels(gender: Int) {
        // Asks for FINAL_BLOCK_SIZE books for each category block.
        request(ApiModel.api.storeFinal(gender, FINAL_BLOCK_SIZE), {
            view?.showFinalCategoryNovels(it)
        }, {
            view?.onError(it, null)
        })
    }

    /** The novel categories of a gender (null: both) → setCategoryTags + showContent, or onError. */
    fun loadTags(gender: Int?) {
        // The loading state is ended by showContent on success; on failure only onError is called.
        view?.showLoading(null)
        // A null gender is sent as 0.
        request(ApiModel.api.storeTags(NOVEL, gender ?: 0), {
            view?.setCategoryTags(it)
            view?.showContent(null)
        }, {
            view?.onError(it, null)
        })
    }

    /** A page of the novels of a gender in the [order] of the menu item's name → [BookStoreView.onNovelsLoaded]. */
    fun loadBookList(gender: Int, order: String, page: Int, size: Int) {
        request(ApiModel.api.storeBooks(NOVEL, gender, order, null, null, page, size), {
            // A missing list is passed on as empty, so a successful page with no books still
            // reports success.
            view?.onNovelsLoaded(it.list.orEmpty(), true)
        }, {
            view?.onNovelsLoaded(null, false)
        })
    }

    /** The comic classify page of a gender → [BookStoreView.showClassifyData] (null on failure). */
    fun loadClassifyData(gender: Int) {
        request<BookStoreClassifyData>(ApiModel.api.storeClassify(gender), {
            view?.showClassifyData(it)
        }, {
            // null tells the view the load failed.
            view?.showClassifyData(null)
        })
    }

    /** A page of a comic ranking → [BookStoreView.showRankingBooks] (null, false on failure). */
    fun loadRankingBookList(gender: Int, menuId: String, page: Int, size: Int) {
        request(ApiModel.api.storeRanking(COMIC, gender, menuId, page, size), {
            // A missing list becomes empty; true marks success even with no books.
            view?.showRankingBooks(it.list.orEmpty(), true)
        }, {
            view?.showRankingBooks(null, false)
        })
    }

    companion object {
        /** Books shown in each category block of the finished page. */
        const val FINAL_BLOCK_SIZE = 6
    }
}
