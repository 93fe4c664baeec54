/*
 * Abstract fragment base that puts a SmartRefreshLayout around a RecyclerView for paged lists. The
 * refresh and list setup run only when the list has no adapter yet. Pull-to-refresh resets
 * pageIndex to 1 and calls loadData, while load-more calls loadData with the current pageIndex.
 * Subclasses override loadData and report back through onPageLoaded(size), which advances the page
 * or marks the end. They also report through onDataLoaded, which stops both animations and toggles
 * the empty view. When lazy loading is off, setupRefreshLayout starts the first load itself
 * through dispatchLazyInit.
 */
package cn.a.lib.view.use

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.a.lib.widget.recycler.SimpleTypeAdapterV2
import cn.a.lib.widget.recycler.base.HaoAdapter
import cn.a.lib.widget.recycler.extra.createAdapter
import com.lanlatra.basic.R
import androidx.core.content.ContextCompat
import com.lanlatra.basic.util.showToast
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshLayout

/**
 * kotlin版本
 */
abstract class UseKtRecyclerViewFragment : UseFragment() {

    /**
     * Page number for the next loadData call: onRefreshRequested sets it to 1 and onPageLoaded
     * increments it after each non-empty page.
     */
    var pageIndex = 1

    /**
     * Resolved on first access from the fragment's current view, so it must not be read before
     * onViewCreated; a null view or missing id makes the cast throw.
     */
    val recyclerView: RecyclerView by lazy {
        view?.findViewById<View>(R.id.swipe_target) as RecyclerView
    }

    val refreshLayout: SmartRefreshLayout by lazy {
        view?.findViewById<View>(R.id.refresh_layout) as SmartRefreshLayout
    }

    open val refreshHeader: ClassicsHeader by lazy {
        ClassicsHeader(appComponent)
    }

    private val defaultRefreshFooter: RefreshFooter by lazy {
        ClassicsFooter(appComponent)
            .setAccentColor(ContextCompat.getColor(appComponent, R.color.colorPrimary))
            .setFinishDuration(100)
    }

    /**
     * Override to supply another footer; setupRefreshLayout reads it once when wiring the layout.
     */
    open fun getRefreshFooter(): RefreshFooter = defaultRefreshFooter

    override val contentLayoutId: Int
        get() = R.layout.fragment_recycler_veiw_layout

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An existing adapter means the list is already wired, so the listeners and layout manager
        // are not set a second time.
        if (recyclerView.adapter == null) {
            setupRefreshLayout(refreshLayout)
            setupRecyclerView(recyclerView)
        }
    }

    open fun setupRefreshLayout(refreshLayout: SmartRefreshLayout) {
        // Load-more starts off and is switched on by onPageLoaded only after a non-empty page
        // arrives.
        setLoadMoreEnabled(false)
        with(refreshLayout) {
            setBackgroundResource(R.color.white)
            // Qualified: inside with(), refreshHeader / getRefreshFooter() would be the layout's own getters.
            setRefreshHeader(this@UseKtRecyclerViewFragment.refreshHeader)
            setRefreshFooter(this@UseKtRecyclerViewFragment.getRefreshFooter())
            setPrimaryColorsId(R.color.colorMainForeground, R.color.white)
            setEnableAutoLoadMore(true)

            setOnRefreshListener {
                onRefreshRequested(it)
            }

            setOnLoadMoreListener {
                onLoadMoreRequested(it)
            }

            // Progress is shown at setup only when isNeedRefresh is true; otherwise the first load
            // runs without it.
            if (isNeedRefresh()) {
                showProgress()
            }
        }
        if (!isLazyLoadEnabled()) {
            dispatchLazyInit()
        }
    }

    open fun onLoadMoreRequested(refreshLayout: RefreshLayout) {
        loadData()
    }


    open fun setupRecyclerView(recyclerView: RecyclerView) {
        with(recyclerView) {
            layoutManager = createLayoutManager()
            adapter = getListAdapter()
            getItemDecoration()?.let {
                replaceItemDecoration(it)
            }
        }
    }

    open fun onRefreshRequested(refreshLayout: RefreshLayout) {
        pageIndex = 1
        loadData()
    }

    /**
     * 是否在首次加载时显示加载进度
     */
    open fun isNeedRefresh(): Boolean {
        return false
    }

    open fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context).also{
            it.initialPrefetchItemCount = 10
        }
    }

    /**
     * Both branches reset to page 1 and call loadData; the isNeedRefresh branch also shows
     * progress through loadFirstPage.
     */
    override fun onLazyInit() {
        super.onLazyInit()
        if (isNeedRefresh()) {
            loadFirstPage()
        } else {
            onRefreshRequested(refreshLayout)
        }
    }

    open fun loadFirstPage() {
        showProgress()
        onRefreshRequested(refreshLayout)
    }

    open fun isLazyLoadEnabled(): Boolean {
        return false
    }

    open fun loadData() {

    }

    /**
     * Example: page 1 returns 20 items, so pageIndex becomes 2 and load-more is enabled; page 2
     * returns 0, so a toast shows, no-more-data is set and load-more is disabled. An empty first
     * page shows no toast.
     */
    fun onPageLoaded(size: Int) {
        val hasMoreData = size > 0
        if (hasMoreData) {
            pageIndex++
        } else {
            if (pageIndex > 1) {
                appComponent.showToast("没有更多数据了")
            }
            refreshLayout.setNoMoreData(true)
        }
        setLoadMoreEnabled(hasMoreData)
    }

    open fun setLoadMoreEnabled(enabled: Boolean) {
        refreshLayout.setEnableLoadMore(enabled)
    }

    /**
     * The empty view follows getListAdapter's item count, so an override must return the adapter
     * actually set on the list.
     */
    override fun onDataLoaded() {
        finishRefresh()
        finishLoadMore()
        super.onDataLoaded()
        setEmptyViewVisible(getListAdapter().itemCount == 0)
    }

    fun finishRefresh() {
        refreshLayout.finishRefresh()
    }

    open fun finishLoadMore() {
        refreshLayout.finishLoadMore()
    }

    open fun getListAdapter(): HaoAdapter<*> {
        return adapter
    }

    open fun getItemDecoration(): RecyclerView.ItemDecoration? {
        return null
    }

    /**
     * The tag R.id.item_decoration remembers the decoration added last, so repeated calls replace
     * it instead of stacking copies.
     */
    fun replaceItemDecoration(itemDecoration: RecyclerView.ItemDecoration) {
        val origin = recyclerView.getTag(R.id.item_decoration)
        if (origin is RecyclerView.ItemDecoration) {
            recyclerView.removeItemDecoration(origin)
        }
        recyclerView.addItemDecoration(itemDecoration)
        recyclerView.setTag(R.id.item_decoration, itemDecoration)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    /**
     * Placeholder adapter with an empty item layout, used when getListAdapter is not overridden.
     */
    private val adapter: SimpleTypeAdapterV2<String> by lazy {
        createAdapter(R.layout.item_empty_use) { _, _, _, _, _ ->
        }
    }
}
