package lib.app.novel.modules.bookstore.presenter

import core.app.novel.modules.bookstore.mvp.BookStorePresenter
import com.lanlatra.repository.ApiModel

/**
 * The books of a category (0: all) of its kind (novels without one) and a gender (0: both) in an order,
 * page by page → [BookStoreView.onNovelsLoaded] (the page and true, or null and false).
 */
class BookCategoryPresenter(view: BookStoreView?) : BookStorePresenter(view) {

    constructor() : this(null)

    fun loadPage(kind: String?, gender: Int, categoryId: Int, order: String?, page: Int, size: Int) {
        // A categoryId of 0 is sent as null for all categories; a null kind means novels.
        request(ApiModel.api.storeBooks(kind ?: NOVEL, gender, order, categoryId.takeIf { it != 0 }, null, page, size), {
            // A missing list arrives as an empty successful page.
            view?.onNovelsLoaded(it.list.orEmpty(), true)
        }, {
            view?.onNovelsLoaded(null, false)
        })
    }
}
