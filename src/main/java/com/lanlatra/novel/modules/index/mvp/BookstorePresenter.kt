package com.lanlatra.novel.modules.index.mvp

import com.lanlatra.repository.ApiModel

/** Loads the store page of a gender (1 boys, 2 girls). */
interface BookstorePresenter {

    fun loadBookstore(gender: Int)

    /** Same as [loadBookstore]. */
    fun loadData(gender: Int) = loadBookstore(gender)
}

/**
 * Asks the server for the store page; the view shows loading until the answer, then gets the page.
 * A failed request only ends the loading, so what is shown stays.
 */
class BookstorePresenterImpl(private val view: BookstoreView) : BookstorePresenter {

    override fun loadBookstore(gender: Int) {
        view.showLoading(null)
        ApiModel.api.storeHome(gender).subscribe({ response ->
            view.hideLoading(null)
            val data = response.data
            if (response.isSuccess && data != null) {
                view.onBookstoreLoaded(data)
            }
        }, {
            view.hideLoading(null)
        })
    }
}
