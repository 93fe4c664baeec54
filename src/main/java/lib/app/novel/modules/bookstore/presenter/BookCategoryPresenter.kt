package lib.app.novel.modules.bookstore.presenter

import core.app.novel.modules.bookstore.mvp.BookStorePresenter
import com.lanlatra.repository.ApiModel

/**
 * The novels of a category (0: all) in an order, page by page → [BookStoreView.onNovelsLoaded]
 * (the page and true, or null and false).
 */
class BookCategoryPresenter(view: BookStoreView?) : BookStorePresenter(view) {

    constructor() : this(null)

    fun loadPage(categoryId: Int, order: String?, page: Int, size: Int) {
        request(ApiModel.api.storeBooks(NOVEL, 0, order, categoryId.takeIf { it != 0 }, null, page, size), {
            view?.onNovelsLoaded(it.list.orEmpty(), true)
        }, {
            view?.onNovelsLoaded(null, false)
        })
    }
}
