/*
 * Shows a paged grid of novels for either one bookstore column or the new-novel list, loaded
 * through the bound presenter. onLazyLoad starts the first load and subscribes to global
 * ReadingPref changes, which re-resolve the gender and column and then force a refresh.
 * Swipe-to-refresh, the status layout's retry and the adapter's load-more all go through refresh,
 * after which loadPage picks the presenter call. Results come back to onNovelListLoaded, which
 * replaces or appends adapter data and updates the page counter, footer state and status view. The
 * page, isRefreshing and prefGender fields carry the state shared between these calls.
 */
package com.lanlatra.novel.modules.bookstore.ui.fragment

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lanlatra.basic.adapter.getSpanSizeLookup
import com.lanlatra.basic.fragment.BaseFragment
import com.lanlatra.basic.global.observeGlobal
import com.lanlatra.basic.widget.StatusLayout
import com.lanlatra.novel.modules.bookstore.adapter.BookPotentialNewRvAdapter
import com.lanlatra.novel.modules_bookstore.R
import com.lanlatra.novel.sharebean.BookStoreColumn
import com.lanlatra.novel.sharebean.ReadingPref
import com.lanlatra.novel.sharebean.SimpleNovelBean
import com.lanlatra.basic.global.Global
import com.lanlatra.basic.mvp.RequiresPresenter
import lib.app.common.mvp.bindPresenter
import app.novel.base.util.safeGet
import com.lanlatra.basic.util.showToast
import com.lanlatra.basic.util.unsafeLazy
import core.app.novel.modules.bookstore.mvp.BookStorePresenter
import lib.app.novel.modules.bookstore.presenter.BookStoreView
import core.app.novel.modules.bookstore.mvp.ComicListPresenter
import shared.ui.binding.delegate.bindView

@RequiresPresenter(ComicListPresenter::class)
open class ComicListFragment : BaseFragment(R.layout.fragment_book_by_order_list), BookStoreView {

    /**
     * Created in initViews; because the field is lateinit, onNovelListLoaded relies on initViews
     * having run before any result arrives.
     */
    private lateinit var statusLayout: StatusLayout

    private var columnItem: BookStoreColumn.Item? = null
    /**
     * Next page to request for load-more: set to 2 after a successful refresh and incremented
     * after each appended page, while a failed load leaves it unchanged so a retry asks for the
     * same page again.
     */
    private var page = 1
    /**
     * Records whether the pending request is a forced refresh, so onNovelListLoaded knows whether
     * to replace or append and whether to stop the swipe spinner.
     */
    private var isRefreshing = false

    private val recyclerView: RecyclerView by bindView(R.id.rv)
    private val adapter = BookPotentialNewRvAdapter()

    private val refreshLayout: SwipeRefreshLayout by bindView(R.id.srl)

    /**
     * -1 means no ReadingPref has arrived yet, so resolveGender falls through to the global
     * preference.
     */
    private var prefGender = -1

    private val indexArg by unsafeLazy {
        arguments?.getInt("index", 0) ?: 0
    }

    private val genderArg by unsafeLazy {
        arguments?.getInt("gender", 0) ?: 0
    }

    protected val presenter: BookStorePresenter by bindPresenter()

    private var isNewNovel = false

    override fun onInitView() {
        super.onInitView()
        initViews()
    }

    /** A failure reaches the list through onNovelListLoaded; this takes the fragment's own status handling. */
    override fun onError(throwable: Throwable?, payload: Any?) = super<BaseFragment>.onError(throwable, payload)

    override fun onNovelListLoaded(finalCategoryNovels: List<SimpleNovelBean>?, success: Boolean, isLastPage: Boolean) {
        if (success) {
            statusLayout.showContent()
            val list = finalCategoryNovels!!
            // A refresh result holds page 1 and replaces everything, so the next load-more asks
            // for page 2.
            if (isRefreshing) {
                refreshLayout.isRefreshing = false
                adapter.replaceAll(list)
                page = 2
            } else {
                adapter.addAll(list)
                page++
            }
            // A non-empty page that is not the last shows the loading footer (more to come); the
            // last page or an empty one shows idle, which ends load-more.
            if (list.isNotEmpty() && !isLastPage) {
                adapter.newLoadMoreViewHolder().showLoading()
            } else {
                adapter.newLoadMoreViewHolder().showIdle()
            }
            if (adapter.isEmpty()) {
                statusLayout.showEmpty()
            }
        } else {
            // With nothing on screen a failure shows the full-screen error with retry; otherwise
            // existing items stay and only the spinner or footer reports it.
            if (adapter.isEmpty()) {
                statusLayout.showError()
            } else {
                if (isRefreshing) {
                    refreshLayout.isRefreshing = false
                    context.showToast("刷新失败")
                } else {
                    adapter.newLoadMoreViewHolder().showError()
                }
            }
        }
    }

    protected fun isLastPage(items: List<Any>?): Boolean {
        return items.isNullOrEmpty() || items.size < BookStorePresenter.PAGE_SIZE
    }

    override fun onLazyLoad() {
        refresh(false)
        observeGlobal(ReadingPref::class.java, object : Global.Observer<ReadingPref> {
            override fun onChanged(readingPref: ReadingPref?, isSticky: Boolean) {
                // A null preference falls back to gender 1; once set, prefGender takes precedence
                // over the global preference in resolveGender.
                prefGender = readingPref?.gender ?: 1
                // Column items depend on gender, so the column is picked again at the same index
                // before reloading from page 1.
                columnItem =
                    BookStoreColumn.getItems(resolveGender()).safeGet(indexArg)
                refresh(true)
            }
        }, false)
    }

    private fun refresh(forceRefresh: Boolean) {
        isRefreshing = forceRefresh
        // Example: a forced refresh resets the footer and requests page 1; a load-more after one
        // successful refresh requests page 2, and on success page becomes 3.
        val page = if (forceRefresh) {
            adapter.newLoadMoreViewHolder().reset()
            1
        } else {
            this.refreshLayout.isRefreshing = false
            this.page
        }
        loadPage(page)
    }

    /**
     * @param page 页码 从1开始
     */
    open fun loadPage(page: Int) {
        if (isNewNovel) {
            presenter.loadNewNovels(resolveGender(), page)
        } else {
            // Without a column item the key passed is empty.
            presenter.loadColumnNovels(columnItem?.key ?: "", page)
        }
    }

    // 优先使用参数中的性别，其次是已收到的阅读偏好，最后读取全局阅读偏好
    private fun resolveGender(): Int {
        // Example: genderArg 0, no preference received yet and no global ReadingPref gives 1,
        // while genderArg 2 gives 2 whatever the preferences say.
        val index = if (genderArg != 0) {
            genderArg
        } else {
            if (prefGender != -1) {
                prefGender
            } else {
                val readingPref = Global.getInstance().getData(ReadingPref::class.java)
                readingPref?.gender ?: 1
            }
        }
        return index
    }

    private fun initViews() {
        // The flag and column must be set before any load so that loadPage chooses the right
        // presenter call and column key.
        isNewNovel = arguments?.getBoolean("is_new_novel", false) ?: false
        columnItem = BookStoreColumn.getItems(resolveGender()).safeGet(indexArg)
        recyclerView.adapter = adapter
        // The layout must supply a GridLayoutManager; span sizes come from the adapter for the
        // grid's span count.
        val layoutManager = recyclerView.layoutManager as GridLayoutManager
        layoutManager.spanSizeLookup = adapter.getSpanSizeLookup(layoutManager.spanCount)
        statusLayout = StatusLayout.createDefaultStatusLayout(refreshLayout)
        // Retry resumes at the current page instead of forcing page 1.
        statusLayout.setRetryOnClickListener(View.OnClickListener {
            refresh(false)
        })
        adapter.newLoadMoreViewHolder().setFooterView(refreshLayout)
        refreshLayout.setColorSchemeResources(
            R.color.colorMainForeground,
            R.color.colorMainForegroundDark
        )
        refreshLayout.setOnRefreshListener {
            refresh(true)
        }

        adapter.setOnLoadMoreListener {
            refresh(false)
        }
    }
}
