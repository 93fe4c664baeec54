package core.app.novel.modules.bookstore.mvp

import com.lanlatra.novel.sharebean.SimpleNovelBean
import com.lanlatra.repository.ApiModel
import com.lanlatra.repository.bean.ApiResponse
import com.lanlatra.repository.bean.PageData
import io.reactivex.rxjava3.core.Observable
import lib.app.novel.modules.bookstore.presenter.BookStoreView

/**
 * The comic lists of the store (new comics, a column, a theme, the updates), a page of
 * [PAGE_SIZE] at a time; results come on the main thread. Built with its view by
 * PresenterProviders, or without one when the screen only passes callbacks.
 */
open class BookStorePresenter(protected val view: BookStoreView?) {

    /**
     * For screens that only pass callbacks; results meant for the view are then dropped.
     */
    constructor() : this(null)

    /** The new comics of a gender → [BookStoreView.onNovelListLoaded]. */
    fun loadNewNovels(gender: Int, page: Int) {
        deliverList(ApiModel.api.storeBooks(COMIC, gender, "new", null, null, page, PAGE_SIZE))
    }

    /** A column's books (BookStoreColumn.Item.key) → [BookStoreView.onNovelListLoaded]. */
    fun loadColumnNovels(key: String, page: Int) {
        deliverList(ApiModel.api.storeColumn(key, page, PAGE_SIZE))
    }

    /** The comics of the theme at [position]: the page's list and true, or null and false. */
    fun loadComicThemeList(position: Int, page: Int, callback: (List<SimpleNovelBean>?, Boolean) -> Unit) {
        // A successful page with no list gives an empty list, not null; null only ever means
        // failure.
        request(ApiModel.api.storeTheme(position, page, PAGE_SIZE), { callback(it.list.orEmpty(), true) }, { callback(null, false) })
    }

    /** The comics of a gender, the last updated first: the page's list and true, or null and false. */
    fun loadComicUpdateList(gender: Int, page: Int, callback: (List<SimpleNovelBean>?, Boolean) -> Unit) {
        request(ApiModel.api.storeUpdates(gender, page, PAGE_SIZE), { callback(it.list.orEmpty(), true) }, { callback(null, false) })
    }

    private fun deliverList(call: Observable<ApiResponse<PageData<SimpleNovelBean>>>) {
        request(call, {
            // A missing list becomes empty, and the last-page flag comes from the server.
            view?.onNovelListLoaded(it.list.orEmpty(), true, it.isLastPage)
        }, {
            // On failure the view gets a null list, false, and isLastPage false.
            view?.onNovelListLoaded(null, false, false)
        })
    }

    /** Subscribes; [onSuccess] gets the data of a successful answer, [onFailure] the error otherwise. */
    protected fun <T> request(call: Observable<ApiResponse<T>>, onSuccess: (T) -> Unit, onFailure: (Throwable) -> Unit) {
        // No subscription is kept here, so callbacks run whenever the answer arrives.
        call.subscribe({ response ->
            val data = response.data
            if (response.isSuccess && data != null) {
                onSuccess(data)
            } else {
                // A success code without data fails too. The error carries msg, or else the code,
                // e.g. "code 5".
                onFailure(IllegalStateException(response.msg ?: "code ${response.code}"))
            }
        }, onFailure)
    }

    companion object {
        /**
         * Every list asks for 30 per page, and page is passed on as given.
         */
        const val PAGE_SIZE = 30
        const val NOVEL = "novel"
        const val COMIC = "comic"
    }
}

/** The presenter that ComicListFragment names: the comic lists. */
typealias ComicListPresenter = BookStorePresenter
