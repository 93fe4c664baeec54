/*
 * Shows a paged list of novels for one category, filtered by kind, gender and order, fetched
 * through BookCategoryPresenter in pages of 30. newInstance packs these values into arguments that
 * are read lazily on first use. onLazyLoad connects refresh, load-more and retry to loadData,
 * which stores the refreshing flag and picks the page. onNovelsLoaded uses that flag and the page
 * counter to replace or append items and to choose content, empty or error display.
 */
package com.lanlatra.novel.modules.bookstore.ui.fragment

import android.os.Bundle
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lanlatra.basic.fragment.BaseFragment
import com.lanlatra.basic.widget.StatusLayout
import com.lanlatra.novel.modules.bookstore.adapter.BookCategoryContentRvAdapter
import com.lanlatra.novel.modules_bookstore.R
import com.lanlatra.novel.sharebean.SimpleNovelBean
import com.lanlatra.basic.mvp.PresenterBinding
import lib.app.common.mvp.lazyPresenter
import com.lanlatra.basic.util.ToastUtils
import com.lanlatra.basic.util.lazyValue
import lib.app.novel.modules.bookstore.presenter.BookCategoryPresenter
import lib.app.novel.modules.bookstore.presenter.BookStoreView
import shared.ui.binding.delegate.find

@PresenterBinding(BookCategoryPresenter::class)
class BookCategoryFragment : BaseFragment(R.layout.fragment_book_category), BookStoreView {

    companion object {
        /**
         * kind defaults to null and gender to 0; order may also be null, and every value is passed
         * to loadPage unchanged.
         */
        fun newInstance(
            category_id: Long,
            order: String?,
            kind: String? = null,
            gender: Int = 0
        ): BookCategoryFragment {
            return BookCategoryFragment().apply {
                this.arguments = Bundle().apply {
                    putLong("category_id", category_id)
                    putString("order", order)
                    putString("kind", kind)
                    putInt("gender", gender)
                }
            }
        }
    }

    /**
     * arguments!! requires the fragment to be built with a bundle, as newInstance does; otherwise
     * the first read throws.
     */
    private val categoryId: Long by lazyValue {
        arguments!!.getLong("category_id")
    }
    private val order: String? by lazyValue { arguments!!.getString("order") }
    private val kind: String? by lazyValue { arguments!!.getString("kind") }
    private val gender: Int by lazyValue { arguments!!.getInt("gender") }
    private val mSrl: SwipeRefreshLayout by find(R.id.srl)
    private val recyclerView: RecyclerView by find(R.id.rv_category)

    private val adapter = BookCategoryContentRvAdapter()

    private val presenter: BookCategoryPresenter by lazyPresenter()

    /**
     * Next page for load-more: set to 2 after a refresh, raised by one after each appended page.
     */
    private var page = 1

    private var refreshing = false
    private lateinit var mSl: StatusLayout

    override fun onLazyLoad() {
        recyclerView.adapter = adapter

        mSl = StatusLayout.createDefaultStatusLayout(mSrl)
        mSl.setRetryOnClickListener {
            loadData(false)
        }

        adapter.newLoadMoreViewHolder().setFooterView(mSrl)

        mSrl.setColorSchemeResources(
            R.color.colorMainForeground,
            R.color.colorMainForegroundDark
        )

        mSrl.setOnRefreshListener {
            loadData(true)
        }
        adapter.setOnLoadMoreListener {
            loadData(false)
        }

        loadData(false)
    }

    private fun loadData(refresh: Boolean) {
        refreshing = refresh
        val index = if (refresh) 1 else page
        // A non-refresh load stops any refresh spinner, so progress shows only in the footer.
        if (!refresh) {
            mSrl.isRefreshing = false
        }
        // The page size of 30 must match the check in onNovelsLoaded that decides whether more
        // pages may follow.
        presenter.loadPage(kind, gender, categoryId.toInt(), order, index, 30)
    }

    override fun onNovelsLoaded(data: List<SimpleNovelBean>?, success: Boolean) {
        if (success) {
            mSl.showContent()
            // A successful result must carry a list; null here throws.
            data!!
            if (refreshing) {
                mSrl.isRefreshing = false
                adapter.replaceAll(data)
                page = 2
            } else {
                adapter.addAll(data)
                page++
            }
            // 满一页（30条）才可能还有更多
            if (data.isNotEmpty() && data.size >= 30) {
                adapter.newLoadMoreViewHolder().showLoading()
            } else {
                // Example: an empty first page leaves the adapter empty and shows the empty view,
                // while a 12-item third page shows the idle footer.
                if (adapter.isEmpty()) {
                    mSl.showEmpty()
                } else {
                    adapter.newLoadMoreViewHolder().showIdle()
                }
            }
        } else {
            // With nothing on screen, a failure shows the full error view; otherwise a failed
            // refresh keeps the old items and shows a toast, and a failed load-more shows the
            // footer error.
            if (adapter.isEmpty()) {
                mSl.showError()
            } else {
                if (refreshing) {
                    mSrl.isRefreshing = false
                    ToastUtils.show(context, "刷新失败")
                } else {
                    adapter.newLoadMoreViewHolder().showError()
                }
            }
        }
    }

    /** A failure reaches the screen through the page callback; this takes the fragment's own status handling. */
    override fun onError(throwable: Throwable?, payload: Any?) = super<BaseFragment>.onError(throwable, payload)
}
