/*
 * Shows one gender's comic store as a six-column grid with pull-to-refresh and load-more. loadData
 * fetches the home sections, replaces the list and at once asks for the current page; each later
 * load-more appends the next page, and pageIndex only advances on success. Scrolling turns into a
 * 0–1 progress that goes to a listener held in the companion object, so every instance reports to
 * the same one. On each resume a banner ad is requested until one has loaded. Taps are routed by
 * item type to other screens through ARouter.
 */
package cn.a.comic.home

import android.app.Activity
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ads.AdManager
import app.ads.AdCallback
import app.ads.bannerAd
import com.lanlatra.basic.util.ActivityUtil
import com.lanlatra.basic.util.CollectionUtils
import index.me.callback.OnValueChangeListener
import app.reader.time.BookShelfDb
import cn.a.comic.api.main.bean.HomeNewBean
import cn.a.comic.home.adapter.recycler.ComicStoreListAdapter
import cn.a.comic.home.bean.TitleMoreBean
import cn.a.lib.view.use.UseKtRecyclerViewFragment
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.R
import com.lanlatra.basic.widget.CommonTextView
import com.lanlatra.novel.sharebean.BookReadRecord
import com.lanlatra.novel.sharebean.SimpleNovelBean
import com.lanlatra.repository.bean.AppConfig
import com.scwang.smart.refresh.footer.ClassicsFooter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshFooter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import lib.app.base.log.Logger
import lib.comic.home.store.loader.ComicStoreLoader

class IndexComicStoreFragmentChild : UseKtRecyclerViewFragment() {

    /**
     * The first lambda supplies the reading-entry item: the first read record in BookShelfDb, else
     * the first book from the last home response, which is null until loadData has returned.
     */
    private val adapter by lazy {
        ComicStoreListAdapter({
            CollectionUtils.getOrNull(BookShelfDb.instance.getReadRecords(), 0) ?: firstBook
        }) { onAdapterItemClick(it) }
    }

    override fun getListAdapter(): ComicStoreListAdapter = adapter

    private val refreshFooter by lazy {
        // Colours of 0 are fully transparent and the drawable is 1 px, so the footer shows almost
        // nothing; it finishes after 100 ms.
        ClassicsFooter(appComponent).apply {
            setPrimaryColor(0)
            setDrawableSizePx(1)
            setAccentColor(0)
            setFinishDuration(100)
        }
    }

    override fun getRefreshFooter(): RefreshFooter {
        return refreshFooter
    }

    override fun getEmptyLayoutId(): Int {
        return R.layout.empty_tip_top_error
    }

    override fun onEmptyViewCreated(emptyView: View) {
        super.onEmptyViewCreated(emptyView)
        // Tapping the retry text on the empty view reruns the full home load.
        emptyView.findViewById<CommonTextView>(R.id.id_empty_tip_refresh).setOnClickListener { loadData() }
    }

    val layoutManager by lazy {
        // Six columns divide evenly into both the 2-span and the 3-span items, so rows never leave
        // a gap.
        GridLayoutManager(context, 6).apply {
            this.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val itemViewType = adapter.getItemViewType(position)
                    Logger.debug("", "")
                    // Of the 6 columns, a comic card takes a third of a row, an entry half, the rest a full row
                    return when (itemViewType) {
                        ComicStoreListAdapter.TYPE_BOOK -> 2
                        ComicStoreListAdapter.TYPE_ENTRY -> 3
                        else -> 6
                    }
                }
            }
        }
    }

    val pageLoader by lazy { ComicStoreLoader(this) }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return layoutManager
    }

    override fun isLazyLoadEnabled(): Boolean {
        return false
    }

    override fun setupRecyclerView(mRecyclerView: RecyclerView) {
        super.setupRecyclerView(mRecyclerView)
        mRecyclerView.setItemViewCacheSize(4)
        mRecyclerView.setHasFixedSize(true)
        mRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Progress is the offset divided by 100. For example, 50 gives 0.5, and 250 gives
                // 2.5, which is clamped to 1.0 before it is sent.
                val scrollOffset = recyclerView.computeVerticalScrollOffset()
                val progress = scrollOffset.toFloat() / 100
                Logger.debug(logTag, progress.toString() + " " + scrollOffset)
                dispatchScrollProgress(progress.coerceAtMost(1.0F))
            }
        })
    }

    override fun setupRefreshLayout(layout: SmartRefreshLayout) {
        super.setupRefreshLayout(layout)
        // Load-more may fire even when the first page does not fill the screen, and it fires by
        // itself on reaching the end.
        layout.setEnableLoadMoreWhenContentNotFull(true)
        layout.setEnableLoadMore(true)
        layout.setEnableAutoLoadMore(true)
        layout.setBackgroundResource(R.color.transparency)
    }

    override fun isNeedRefresh(): Boolean {
        return true
    }

    private var firstBook: SimpleNovelBean? = null

    override fun loadData() {
        super.loadData()
        pageLoader.requestHome(readGender()) {
            // firstBook becomes the first item of the first HomeNewBean in the response; if there
            // is none or its list is empty, firstBook becomes null.
            val bean = CollectionUtils.getOrNull(it.filterIsInstance<HomeNewBean>(), 0)
            firstBook = CollectionUtils.getOrNull(bean?.list, 0)
            // The home sections replace the adapter data before the first page is appended, so
            // page items always follow them.
            adapter.setNewData(it)
            loadPage()
        }
    }

    override fun onLoadMoreRequested(refreshLayout: RefreshLayout) {
        loadPage()
    }

    fun loadPage() {
        // Items are appended even when success is false. On success, an empty page sets hasMore to
        // false, which turns load-more off and marks the end. On failure pageIndex stays put, so
        // the next attempt asks for the same page again. onDataLoaded runs in both cases.
        pageLoader.requestPage(readGender(), pageIndex) { comics, success ->
            adapter.addData(comics as MutableList<Any>)
            if (success) {
                pageIndex++
                val hasMore = !comics.isEmpty()
                setLoadMoreEnabled(hasMore)
                updateLoadMoreState(hasMore)
            } else {
                adapter.loadMoreModule.loadMoreFail()
            }
            onDataLoaded()
        }
    }

    fun onAdapterItemClick(bean: Any) {
        when (bean) {
            is SimpleNovelBean -> {
                val postcard = ARouter.getInstance().build("/bookstore/book_detail")
                postcard.withLong("book_id", bean.bookId)
                postcard.withParcelable("book_detail", bean)
                postcard.navigation(getContext())
            }
            is TitleMoreBean -> {
                ARouter.getInstance().build("/bookstore/book_by_order_list")
                    .withInt("index", bean.index)
                    .withInt("gender", readGender())
                    .navigation(context)
            }
            is BookReadRecord -> {
                // A record with no collBook opens the detail page with no animation, using the id
                // as a long; with a collBook, the reader detail page gets the id as a string. Both
                // start from the host Activity with request code 100.
                val collBookBean = bean.collBook
                if (collBookBean == null) {
                    val postcard = ARouter.getInstance().build("/bookstore/book_detail_tran")
                    postcard.withLong("book_id", bean.bookId.toLong())
                    postcard.withTransition(0, 0)
                    postcard.navigation(context?.let { ActivityUtil.getActivityFromContext(it, Activity::class.java) }, 100)
                } else {
                    val postcard = ARouter.getInstance().build("/reader/detail")
                    postcard.withString("book_id", bean.bookId)
                    postcard.withParcelable("coll_book", collBookBean)
                    postcard.navigation(context?.let { ActivityUtil.getActivityFromContext(it, Activity::class.java) }, 100)
                }
            }
            else -> when (bean) {
                "rank" -> {
                    ARouter.getInstance().build("/index/classify")
                        .withInt("position", 1)
                        .navigation(context)
                }
                "history" -> {
                    ARouter.getInstance().build("/bookshelf/book_read_history")
                        .navigation(context)
                }
                else -> {
                }
            }
        }
    }

    fun updateLoadMoreState(hasMore: Boolean) {
        if (hasMore) {
            adapter.loadMoreModule.loadMoreComplete()
        } else {
            adapter.loadMoreModule.loadMoreEnd()
        }
    }

    fun dispatchScrollProgress(ratio: Float) {
        valueListener?.onValueChanged(ratio)
    }

    fun readGender(): Int {
        // Falls back to 1 only when there are no arguments; a bundle without the key yields 0.
        return arguments?.getInt("gender") ?: 1
    }

    override fun onResume() {
        super.onResume()
        loadBannerAd()
    }

    /**
     * adLoading blocks overlapping requests. adShown stops any further load once one has succeeded
     * and stays true after onClose, so a closed banner is not fetched again. An error clears
     * adLoading, so the next resume retries.
     */
    private var adLoading = false
    private var adShown = false

    fun loadBannerAd() {
        if (adLoading || adShown) return
        val appConfig = AppConfig.getAppConfig()
        if (!appConfig.isShowAd) return
        adLoading = true
        AdManager.create(AppConfig.getAppConfig().adPlatform).bannerAd().load("homeBannerAd", 1, activity, object : AdCallback() {
            override fun onAdLoaded(view: View?, w: Float?, h: Float?) {
                adLoading = false
                adShown = true
                adapter.setAdView(view)
            }

            override fun onAdError(msg: String?, code: Int) {
                adLoading = false
            }

            override fun onClose() {
                adapter.setAdView(null)
            }
        })
    }

    companion object {
        /**
         * Being in the companion object, this one listener is shared by every instance and
         * outlives them; the last set wins, and null stops dispatch.
         */
        private var valueListener: OnValueChangeListener? = null

        fun newInstance(gender: Int): Fragment {
            val fragment = IndexComicStoreFragmentChild()
            val args = Bundle()
            args.putInt("gender", gender)
            fragment.arguments = args
            return fragment
        }

        fun setValueChangeListener(valueListener: OnValueChangeListener?) {
            Companion.valueListener = valueListener
        }
    }
}
