/*
 * Shows a paged grid of novels, either for one bookstore column or, when the "is_new_novel"
 * argument is true, for a gender, requested through BookByOrderPresenter. onLazyLoad connects
 * pull-to-refresh, load-more and retry to loadData. loadData records whether the request is a
 * refresh and which page to ask for. onPageLoaded reads that refreshing flag and the page counter
 * to replace or append items and to pick content, empty or error display. A ReadingPref
 * observation recomputes the gender and column, then reloads from page 1.
 */
package com.lanlatra.novel.modules.bookstore.ui.fragment

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.lanlatra.basic.adapter.getSpanSizeLookup
import com.lanlatra.basic.fragment.BaseFragment
import com.lanlatra.basic.global.observe
import com.lanlatra.basic.widget.StatusLayout
import com.lanlatra.novel.modules.bookstore.adapter.BookPotentialNewRvAdapter
import com.lanlatra.novel.modules_bookstore.R
import com.lanlatra.novel.sharebean.BookStoreColumn
import com.lanlatra.novel.sharebean.ReadingPref
import com.lanlatra.novel.sharebean.SimpleNovelBean
import com.lanlatra.basic.global.Global
import com.lanlatra.basic.mvp.PresenterBinding
import lib.app.common.mvp.presenterOf
import lib.app.common.util.ColumnUtils
import com.lanlatra.basic.util.ToastUtils
import com.lanlatra.basic.util.lazyValue
import lib.app.novel.modules.bookstore.presenter.BookByOrderPresenter
import lib.app.novel.modules.bookstore.presenter.BookCategoryPresenter
import lib.app.novel.modules.bookstore.presenter.BookStoreView
import shared.ui.binding.delegate.find

@PresenterBinding(BookByOrderPresenter::class)
class BookByOrderListFragment : BaseFragment(R.layout.fragment_book_by_order_list), BookStoreView {

    private val recyclerView: RecyclerView by find(R.id.rv)

    private val adapter = BookPotentialNewRvAdapter()

    private val mSrl: SwipeRefreshLayout by find(R.id.srl)

    private val presenter: BookByOrderPresenter by presenterOf()

    // -1：尚未收到阅读偏好
    private var prefGender = -1

    /**
     * Falls back to 0 when there is no arguments bundle or no "index" key.
     */
    private val indexArg: Int by lazyValue { arguments?.getInt("index", 0) ?: 0 }
    /**
     * A value of 0 means no gender was passed, so resolveGender moves on to the reading
     * preference.
     */
    private val genderArg: Int by lazyValue {
        arguments?.getInt("gender", 0) ?: 0
    }

    private var isNewNovel = false

    /**
     * 外部传入indexArg指定选择第几个
     */
    private var columnItem: BookStoreColumn.Item? = null
    /**
     * Next page to request on load-more; a refresh sets it to 2 because page 1 was just loaded,
     * and each appended page raises it by one.
     */
    private var page = 1

    /**
     * Only the mode of the latest loadData call is kept, and onPageLoaded uses it to decide
     * between replacing and appending.
     */
    private var refreshing = false
    private lateinit var mSl: StatusLayout

    override fun onLazyLoad() {
        isNewNovel = arguments?.getBoolean("is_new_novel", false) ?: false
        columnItem = ColumnUtils.create(BookStoreColumn.forGender(resolveGender()), indexArg)
        recyclerView.adapter = adapter

        // The cast requires the layout to give the list a GridLayoutManager; the lookup lets the
        // adapter set how many spans each item takes.
        val gridLayoutManager = recyclerView.layoutManager as GridLayoutManager
        gridLayoutManager.spanSizeLookup =
            adapter.getSpanSizeLookup(gridLayoutManager.spanCount)

        // mSl must be set before the first loadData, because onPageLoaded uses it on every result.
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
        // The first load is a non-refresh call with page still 1, so its result is appended to the
        // empty adapter.
        loadData(false)

        observe(ReadingPref::class.java, { t, _ ->
            prefGender = t?.gender ?: 1
            columnItem = ColumnUtils.create(BookStoreColumn.forGender(resolveGender()), indexArg)
            loadData(true)
        }, false)
    }

    /**
     * Example: genderArg 2 gives 2; genderArg 0, prefGender -1 and no stored ReadingPref give 1.
     */
    fun resolveGender(): Int {
        return when {
            genderArg != 0 -> genderArg
            prefGender != -1 -> prefGender
            else -> Global.getInstance().find(ReadingPref::class.java)?.gender
                ?: 1
        }
    }

    private fun loadData(refresh: Boolean) {
        refreshing = refresh
        // A refresh always asks for page 1; other loads ask for the current page counter.
        val index = if (refresh) 1 else page
        if (refresh) {
            adapter.newLoadMoreViewHolder().reset()
        } else {
            mSrl.isRefreshing = false
        }
        if(isNewNovel) presenter.loadByGender(resolveGender(),index)
        else {
            presenter.loadByColumn(columnItem?.key ?: "", index)
        }
    }


    override fun onPageLoaded(data: List<SimpleNovelBean>?, success: Boolean, isLastPage: Boolean) {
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
            // A nonempty page that is not the last shows the loading footer (more to come); the
            // last page or an empty one shows idle, which ends load-more.
            if (data.isNotEmpty() && !isLastPage) {
                adapter.newLoadMoreViewHolder().showLoading()
            } else {
                adapter.newLoadMoreViewHolder().showIdle()
            }

            // Checked after the add, so an empty first page switches to the empty view.
            if (adapter.isEmpty()) {
                mSl.showEmpty()
            }
        } else {
            // With nothing on screen, a failure shows the full error view, whose retry calls
            // loadData(false); with items shown, they stay and only a toast or the footer error
            // appears.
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
