package lib.app.novel.modules.bookstore.presenter

import core.app.novel.modules.bookstore.mvp.BookStorePresenter
import com.lanlatra.repository.ApiModel
import com.lanlatra.repository.bean.ApiResponse
import com.lanlatra.repository.bean.PageData
import com.lanlatra.novel.sharebean.SimpleNovelBean
import io.reactivex.rxjava3.core.Observable

/**
 * A book list page by page ([PAGE_SIZE] a page): a store column's books, or a gender's new novels.
 * Each page goes to [BookStoreView.onPageLoaded] (the list, true, whether it is the last page), a
 * failure as (null, false, false).
 */
class BookByOrderPresenter(view: BookStoreView?) : BookStorePresenter(view) {

    /**
     * The view stays null, and every answer is then dropped by the view?. calls.
     */
    constructor() : this(null)

    /** The new novels of [gender], the latest first. */
    fun loadByGender(gender: Int, page: Int) {
        // Category and tag are both left out (null).
        deliverPage(ApiModel.api.storeBooks(NOVEL, gender, "new", null, null, page, PAGE_SIZE))
    }

    /** The books of the column [key] (BookStoreColumn.Item.key). */
    fun loadByColumn(key: String, page: Int) {
        deliverPage(ApiModel.api.storeColumn(key, page, PAGE_SIZE))
    }

    private fun deliverPage(call: Observable<ApiResponse<PageData<SimpleNovelBean>>>) {
        request(call, {
            // A page without a list arrives as an empty success, so only success tells a failure
            // from an empty page.
            view?.onPageLoaded(it.list.orEmpty(), true, it.isLastPage)
        }, {
            // isLastPage is false on failure, so a failure alone never ends paging.
            view?.onPageLoaded(null, false, false)
        })
    }
}
