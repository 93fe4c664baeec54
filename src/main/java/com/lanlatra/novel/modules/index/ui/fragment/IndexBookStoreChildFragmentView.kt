/*
 * Does the bookstore child fragment's view work: it requests data for its gender from the host's
 * presenter, wires pull-to-refresh and the adapter, and routes loaded data and loading state back
 * into the host's views.
 */
package com.lanlatra.novel.modules.index.ui.fragment

import com.lanlatra.basic.ui.ViewAssistant
import com.lanlatra.novel.modules.index.bean.BookstoreBean
import com.lanlatra.novel.modules.index.mvp.BookstoreView
import com.lanlatra.novel.modules_index.R

class IndexBookStoreChildFragmentView(
    fragment: IndexBookStoreChildFragment,
    private val gender: Int
) :
    ViewAssistant<IndexBookStoreChildFragment>(
        fragment
    ),
    BookstoreView {

    override fun onCreate() {
        host.presenter.loadBookstore(gender)
    }

    override fun onDestroy() {
        host.apply {
            swipeRefreshLayout.setColorSchemeResources(
                R.color.colorMainForeground, R.color.colorMainForegroundDark
            )

            swipeRefreshLayout.setOnRefreshListener {
                // The qualifier picks this helper's constructor gender, because a bare gender
                // inside host.apply would resolve to host.gender first.
                presenter.loadBookstore(this@IndexBookStoreChildFragmentView.gender)
            }

            recyclerView.adapter = adapter
        }
    }

    override fun onBookstoreLoaded(bookstoreBean: BookstoreBean) {
        host.adapter.bookstoreBean = bookstoreBean
    }


    /**
     * loadType is ignored; each show or hide only toggles the refresh spinner.
     */
    override fun showLoading(loadType: Any?) {
        host.swipeRefreshLayout.isRefreshing = true
    }

    override fun hideLoading(loadType: Any?) {
        host.swipeRefreshLayout.isRefreshing = false
    }
}
