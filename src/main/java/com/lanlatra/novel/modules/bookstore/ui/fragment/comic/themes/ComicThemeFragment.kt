/*
 * Shows a paged list of comics for one theme, chosen by the "position" argument, inside a status
 * layout that switches among loading, content, empty and error views. onLazyLoad and the retry
 * button start a first-page load that clears the list and footer. The adapter's load-more callback
 * asks for the next page. Each request goes through the NovelPresenter bound by the annotation,
 * and its result arrives in onDataLoaded, which appends items, moves the page counter and picks
 * the status or footer state.
 */
package com.lanlatra.novel.modules.bookstore.ui.fragment.comic.themes

import androidx.recyclerview.widget.RecyclerView
import com.lanlatra.basic.fragment.BaseFragment
import com.lanlatra.basic.mvp.BindPresenter
import com.lanlatra.basic.mvp.PresenterProviders
import com.lanlatra.basic.util.LazyUtils
import com.lanlatra.basic.widget.StatusLayout
import com.lanlatra.novel.modules.bookstore.adapter.BookRinkingListRvAdapter
import com.lanlatra.novel.modules.bookstore.mvp.NovelPresenter
import com.lanlatra.novel.modules_bookstore.R
import com.lanlatra.novel.sharebean.SimpleNovelBean
import shared.ui.binding.delegate.bindView

@BindPresenter(NovelPresenter::class)
class ComicThemeFragment: BaseFragment(R.layout.fragment_bookstore_themes){
    /**
     * Read once from the arguments. A bundle without the key gives -1, and no bundle at all gives
     * 0.
     */
    private val position by lazy {
        arguments?.getInt("position", -1) ?: 0
    }

    private val recyclerView: RecyclerView by bindView(R.id.rv_tag_content)
    /**
     * Built on first use, in onInitView, once the RecyclerView has been bound.
     */
    private val statusLayout by LazyUtils.unsafeLazy {
        StatusLayout.wrap(recyclerView)
    }

    private val adapter = BookRinkingListRvAdapter()
    private val presenter by LazyUtils.unsafeLazy {
        // Takes the presenter at index 0 and casts it to NovelPresenter, the single type named in
        // @BindPresenter.
        PresenterProviders.of(this).getPresenter(0) as NovelPresenter
    }
    /**
     * The next page to request. It goes back to 1 on a first-page load and rises only after a full
     * page arrives.
     */
    private var page = 1

    override fun onInitView() {
        statusLayout.setRetryOnClickListener {
            loadPage(position, true)
        }
        adapter.setOnLoadMoreListener {
            loadPage(position, false)
        }
        recyclerView.adapter = adapter
    }

    override fun onLazyLoad() {
        loadPage(position, true)
    }

    private fun loadPage(position: Int, isFirstPage: Boolean) {
        // Resetting the counter, footer and items first keeps a reload or retry from mixing old
        // rows with new ones.
        if (isFirstPage) {
            statusLayout.showLoading()
            page = 1
            adapter.newLoadMoreViewHolder().reset()
            adapter.clear()
        }
        // The success flag is ignored; a null list (a failed request) shows the error.
        presenter.loadComicThemeList(position, page) { bookRinkingList,
                                             _ ->
            onDataLoaded(bookRinkingList, true)
        }
    }

    private fun onDataLoaded(
        bookRinkingList: List<SimpleNovelBean>?,
        isFirstPage: Boolean,
    ) {
        // Content is shown only when a list arrived; a null list falls through to the error
        // branches.
        if (isFirstPage && bookRinkingList != null) {
            statusLayout.showContent()
            adapter.addAll(bookRinkingList)
            // A page with fewer than 30 items ends paging. For example, 30 items move page from 1
            // to 2 and keep the footer loading, while 12 items stop there.
            val isLastPage = bookRinkingList.isEmpty()
                    || bookRinkingList.size < 30
            if (!isLastPage) {
                page++
                adapter.newLoadMoreViewHolder().showLoading()
            } else if (adapter.isEmpty()) {
                // A finished list with no items at all replaces the whole layout with the empty
                // view instead of a footer.
                statusLayout.showEmpty()
            } else {
                adapter.newLoadMoreViewHolder().showIdle()
            }
        } else if (adapter.isEmpty()) {
            // If nothing is listed yet, the error covers the whole layout. If items are already
            // shown, only the footer reports the error so they stay visible.
            statusLayout.showError()
        } else {
            adapter.newLoadMoreViewHolder().showError()
        }
    }
}
