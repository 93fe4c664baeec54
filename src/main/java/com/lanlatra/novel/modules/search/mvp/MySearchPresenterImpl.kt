/*
 * Sends hot-list and search requests and hands each answer to the view. Every subscription joins
 * one CompositeDisposable. The latest search's subscription is also kept in running, so the next
 * search can drop it.
 */
package com.lanlatra.novel.modules.search.mvp

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.lanlatra.component.ui.view.SearchView
import com.lanlatra.repository.ApiModel
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

/**
 * Talks to the server's search paths. A new search drops the answer of the one still running, so
 * the view only hears the latest; a view with a lifecycle drops every call when it is destroyed.
 */
class MySearchPresenterImpl(private val view: SearchView) : MySearchPresenter {

    private val disposables = CompositeDisposable()
    private var running: Disposable? = null

    init {
        (view as? LifecycleOwner)?.lifecycle?.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) {
                // A disposed CompositeDisposable also disposes anything added to it later, so no
                // call made after destroy reaches the view.
                disposables.dispose()
            }
        })
    }

    override fun loadHeatFind() {
        disposables.add(ApiModel.api.hotSearch().subscribe({ result ->
            if (result.isSuccess) {
                // A success with no data shows an empty hot list.
                view.onHeatFindLoaded(result.data.orEmpty())
            } else {
                view.onError(null, result.msg)
            }
        }, { view.onError(it, null) }))
    }

    override fun search(keyword: String, comicOnly: Boolean, page: Int, size: Int, mode: Int) {
        if (keyword.isBlank()) {
            return
        }
        // Removing a subscription from a CompositeDisposable disposes it, so the earlier search's
        // answer is never delivered.
        running?.let { disposables.remove(it) }
        val kind = if (comicOnly) "comic" else null
        val call = if (mode == MySearchPresenter.MODE_QUICK) {
            ApiModel.api.quickSearch(keyword, kind, page, size)
        } else {
            ApiModel.api.searchBooks(keyword, kind, page, size)
        }
        // success is true only when the call succeeded and data is non-null; a failed request
        // reports null and false.
        val disposable = call.subscribe({ result ->
            view.onSearchResult(result.data, result.isSuccess && result.data != null)
        }, { view.onSearchResult(null, false) })
        running = disposable
        disposables.add(disposable)
    }
}
