/*
 * Lists completed novels grouped by category for a gender, loading through NovelPresenter into a
 * swipe-to-refresh list. onLazyLoad wires the status layout, retry and pull-to-refresh to reload,
 * which asks the presenter for data. The presenter answers through showFinalCategoryNovels or
 * onError; both stop the refresh indicator and then pick the content, empty or error state.
 * Subclasses can change the layout, the view wrapped by the status layout and where the gender
 * comes from.
 */
package com.lanlatra.novel.modules.bookstore.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lanlatra.basic.fragment.BaseFragment
import com.lanlatra.basic.mvp.BindPresenter
import com.lanlatra.basic.mvp.PresenterProviders
import com.lanlatra.basic.util.simpleLazy
import com.lanlatra.basic.widget.StatusLayout
import com.lanlatra.novel.modules.bookstore.adapter.BookFinalCategoryAdapter
import com.lanlatra.novel.modules.bookstore.bean.FinalCategoryNovel
import lib.app.novel.modules.bookstore.presenter.BookStoreView
import com.lanlatra.novel.modules.bookstore.mvp.NovelPresenter
import com.lanlatra.novel.modules_bookstore.R
import shared.ui.binding.delegate.bindView

/**
 * 完本
 */
@BindPresenter(NovelPresenter::class)
open class BookFinalFragment : BaseFragment, BookStoreView {

    companion object {
        /**
         * Stores the gender in the arguments, where gender reads it.
         */
        fun newInstance(gender: Int) = BookFinalFragment().apply {
            arguments = Bundle().apply {
                putInt("gender", gender)
            }
        }
    }

    /**
     * Open so a subclass can take the gender from elsewhere; throws if there are no arguments.
     */
    open val gender by simpleLazy { arguments!!.getInt("gender") }

    /**
     * The first presenter, bound through the BindPresenter annotation.
     */
    private val presenter by simpleLazy { PresenterProviders.of(this).getPresenter(0) as NovelPresenter }

    private val refreshLayout by bindView<SwipeRefreshLayout>(R.id.srl)
    val recyclerView by bindView<RecyclerView>(R.id.rv_final)
    private val categoryAdapter = BookFinalCategoryAdapter()
    private lateinit var statusLayout: StatusLayout

    constructor() : super(R.layout.fragment_book_final)

    /**
     * Lets subclasses supply their own layout.
     */
    constructor(layoutId: Int) : super(layoutId)

    override fun onLazyLoad() {
        // Wraps whatever getContentView returns, so a subclass can choose which view gets the
        // states.
        statusLayout = StatusLayout.createDefaultStatusLayout(getContentView())
        statusLayout.setRetryOnClickListener {
            reload()
        }
        refreshLayout.setColorSchemeResources(R.color.colorMainForeground, R.color.colorMainForegroundDark)
        refreshLayout.setOnRefreshListener {
            reload()
        }
        recyclerView.adapter = categoryAdapter
        reload()
    }

    open fun getContentView(): View = refreshLayout

    fun reload() {
        presenter.loadFinalNovels(gender)
    }

    override fun showFinalCategoryNovels(finalCategoryNovels: List<FinalCategoryNovel>) {
        // The list is replaced before the state is chosen, so categories with no books still clear
        // the old content.
        categoryAdapter.replaceAll(finalCategoryNovels)
        refreshLayout.isRefreshing = false
        if (hasEmptyBooks(finalCategoryNovels)) {
            statusLayout.showEmpty()
        } else {
            statusLayout.showContent()
        }
    }

    /**
     * statusLayout is only set in onLazyLoad, so an error delivered before that would throw.
     */
    override fun onError(throwable: Throwable?, tag: Any?) {
        statusLayout.showError()
        refreshLayout.isRefreshing = false
    }

    /**
     * E.g. two categories whose books are both null or empty gives true and the empty state; one
     * book in either gives the content state.
     */
    private fun hasEmptyBooks(finalCategoryNovels: List<FinalCategoryNovel>): Boolean {
        if (finalCategoryNovels.isEmpty()) return true
        return finalCategoryNovels.all { it.books.isNullOrEmpty() }
    }
}
