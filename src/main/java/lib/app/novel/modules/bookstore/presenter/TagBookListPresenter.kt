package lib.app.novel.modules.bookstore.presenter

import core.app.novel.modules.bookstore.mvp.BookStorePresenter
import com.lanlatra.repository.ApiModel

/**
 * The comics that carry a tag, page by page → [BookStoreView.onPageLoaded] (the page, true, whether
 * it is the last), a failure as (null, false, false).
 */
class TagBookListPresenter(view: BookStoreView?) : BookStorePresenter(view) {

    fun loadTagBooks(tagId: Int, page: Int) {
        // Always comics of both genders (0), in the default order (null), filtered by tag, not by
        // category.
        request(ApiModel.api.storeBooks(COMIC, 0, null, null, tagId, page, PAGE_SIZE), {
            // A missing list arrives as an empty page.
            view?.onPageLoaded(it.list.orEmpty(), true, it.isLastPage)
        }, {
            view?.onPageLoaded(null, false, false)
        })
    }
}
