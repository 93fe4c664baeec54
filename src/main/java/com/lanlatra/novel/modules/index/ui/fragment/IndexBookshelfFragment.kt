/*
 * Drives the bookshelf tab of the main screen: it takes book lists from BookShelfDb, moves pinned
 * books to the front by top time, and hands the built items to IndexBookshelfRvAdapter, shown as a
 * one-column list or a three-column grid. Setup happens in onLazyLoad, which registers this
 * fragment as a BookShelfDb listener (its invoke receives book lists), a ReadingPref observer, a
 * time-tick receiver and RxBus subscriber; onDestroy undoes these. Edit mode swaps the host
 * activity's bottom bar for a BottomEditPanel whose select-all, group and delete actions work on
 * the adapter's selected set. Ad state lives in adsEnabled, adRequested and refreshPending, which
 * loadAds, clearAds, refreshAds and the lifecycle methods read and reset.
 */
package com.lanlatra.novel.modules.index.ui.fragment

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.graphics.Point
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.bind.view.ext.bindFinderView
import app.bind.view.ext.bindView
import app.ads.AdLoader
import app.ads.AdManager
import app.ads.TtAdSdk
import com.lanlatra.basic.network.NetworkUtils
import com.lanlatra.basic.observer.ObserverRegistry
import app.module.common.util.AdHandle
import app.core.basic.util.AppConfigChangeListener
import com.lanlatra.basic.util.DpUtil
import com.lanlatra.basic.util.LazyUtils
import app.core.basic.util.ViewFinder
import com.lanlatra.basic.util.showToast
import com.lanlatra.basic.util.unsafeLazy
import app.core.novel.modules.index.bookshelf.dialog.ShareDialog
import app.core.novel.modules.index.bookshelf.helper.buildBookshelfItems
import app.core.novel.modules.index.bookshelf.helper.getRecommendBookId
import app.core.novel.modules.index.recommend.BookshelfRecommend
import app.core.novel.modules.index.skin.SkinTab
import app.reader.time.BookShelfDb
import com.alibaba.android.arouter.launcher.ARouter
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.fragment.BasePager2Fragment
import com.lanlatra.basic.global.observeEvent
import com.lanlatra.basic.util.ViewUtils
import com.lanlatra.basic.util.bindLifecycle
import com.lanlatra.basic.widget.PressedImageView
import com.lanlatra.basic.widget.SimpleTextView
import com.lanlatra.basic.widget.StatusLayout
import com.lanlatra.novel.modules.index.adpater.IndexBookshelfRvAdapter
import com.lanlatra.novel.modules.index.ui.MainActivity
import com.lanlatra.novel.modules_index.R
import com.lanlatra.novel.sharebean.ReaderInfo
import com.lanlatra.novel.sharebean.ReadingPref
import com.lanlatra.novel.sharebean.reader.BookShelfItem
import com.lanlatra.novel.sharebean.reader.CollBookBean
import com.lanlatra.repository.bean.AppConfig
import com.tencent.mmkv.MMKV
import java.util.ArrayList
import java.util.Collections

/**
 * 书架页面
 */
class IndexBookshelfFragment : BasePager2Fragment(R.layout.fragment_index_bookshelf), View.OnClickListener,
    (List<CollBookBean>) -> Unit, ObserverRegistry.Observer<ReadingPref>, AppConfigChangeListener,
    AppConfig.AppConfigGetter {

    /**
     * Set in onLazyLoad and unregistered in onDestroy; each minute tick redraws every row of the
     * list.
     */
    private var timeTickReceiver: BroadcastReceiver? = null

    /**
     * Gate for loadAds: once true, no further ad is requested until onAdvUpdateBookShelf or the
     * off-to-on branch of onResume resets it.
     */
    private var adRequested = false
    /**
     * Marks a pending ad refresh; clearAds, refreshAds and onPause clear it, and onPause also
     * removes the posted refreshRunnable.
     */
    private var refreshPending = false

    /**
     * Wall-clock time of the last onPause, compared in onResume to choose between refreshing ads
     * now or after a delay; starting at 0 makes the first resume refresh at once.
     */
    private var lastPauseTime: Long = 0

    /**
     * 广告
     */
    private var adDisposable: AdHandle? = null

    /**
     * Set in onResume as the negation of the config's ad flag; when true, all ads are cleared
     * there.
     */
    private var adsDisabled = false
    /**
     * Whether ads may be loaded; loadAds returns at once while false, and clearAds sets it false.
     */
    private var adsEnabled = true

    /**
     * The first callback clears all ads; the second runs with the adapter-side selection and keeps
     * the edit panel's labels and buttons in step with how many books are selected.
     */
    private val adapter = IndexBookshelfRvAdapter({
        clearAds()
    }, { selected, set ->
        val size = set.size
        val deleteText= editPanelHolder.deleteText
        val divisionText = editPanelHolder.divisionText
        divisionText.text = getString(R.string.multi_division_with_num, size)
        deleteText.text = getString(R.string.multi_delete_with_num, size)
        if (size > 0) {
            // When every item is selected the button offers to unselect instead, e.g. 4 of 4
            // selected shows un_selected_all, 3 of 4 shows selected_all.
            if (size == selected.dataCount) {
                editPanelHolder.selectAllText.setText(R.string.un_selected_all)
            } else {
                editPanelHolder.selectAllText.setText(R.string.selected_all)
            }
            deleteText.isEnabled = true
            divisionText.isEnabled = true
        } else {
            // With nothing selected, delete is disabled and its label drops the count.
            deleteText.isEnabled = false
            deleteText.setText(R.string.delete)
            editPanelHolder.selectAllText.setText(R.string.selected_all)
        }
    })

    private val recyclerView: RecyclerView by bindView(this, R.id.rv_bookshelf)

    private val editCompleteView: SimpleTextView by bindView(this, R.id.tv_edit_complete)

    private val searchIcon: ImageView by bindView(this, R.id.iv_search)

    private val taoDouContainer: ViewGroup by bindView(this, R.id.fl_tao_dou)

    private val multiMenuIcon: ImageView by bindView(this, R.id.iv_multi_menu)


    private val readTimeView: TextView by bindView(this, R.id.tv_read_time)


    private val searchTextView: TextView by bindView(this, R.id.tv_search)

    private val statusLayout10: StatusLayout by bindView(this, R.id.sl)

    /**
     * Binds the same view id as searchIcon, so both fields refer to one view.
     */
    private val searchButton: PressedImageView by bindView(this, R.id.iv_search)


    /**
     * Private preferences file that keeps the chosen view mode under bookshelf_view_mode.
     */
    private val preferences: SharedPreferences by unsafeLazy {
        context.getSharedPreferences("index_config", Context.MODE_PRIVATE)
    }

    /**
     * Posted two minutes later from onResume when the page was paused only briefly; onPause and
     * clearAds remove it through cancelRefresh.
     */
    private val refreshRunnable = Runnable {
        refreshAds()
    }

    private val refreshLayout: SwipeRefreshLayout by bindView(this, R.id.srl)

    private val containerLayout: ViewGroup by bindView(this, R.id.cl_container)

    /**
     * Day of the reading time last shown; onResume redraws the text when the day has changed
     * since.
     */
    private var lastReadDay = LazyUtils.getToday()

    /**
     * Each ReaderInfo event rewrites the reading-time line; the sticky flag is not used.
     */
    private val readerInfoCallback = ObserverRegistry.Observer<ReaderInfo> { info, isSticky ->
        showTodayReadTime(info)
    }

    /**
     * Applied only to the number part of the reading time, enlarging it to 18sp.
     */
    private val timeTextStyle = object : CharacterStyle() {
        override fun updateDrawState(tp: TextPaint) {
            tp.textSize = DpUtil.sp2px(context, 18f)
        }
    }

    /**
     * Built on first use; its init wires the buttons, which inflates the panel from the host
     * activity's bottom container.
     */
    private val editPanelHolder by unsafeLazy { BottomEditPanel(this) }
    /**
     * ReadingPref observer registered in registerListeners; only the theme, or null when pref is
     * null, reaches BookShelfDb.
     */
    override fun onChanged(pref: ReadingPref?, sticky: Boolean) {
        BookShelfDb.instance.onReadingPrefChanged(pref?.theme)
    }


    fun reloadBookshelf() {
        reload(false)
    }

    /** Shows the shelf again from the device; [sync] also syncs it with the server first. */
    fun reload(sync: Boolean) {
        if (sync) {
            // With sync the list is redrawn only in the callback, after the sync finishes.
            BookShelfDb.instance.sync(true) { updateBookshelfList(BookShelfDb.instance.getBooks()) }
        } else {
            updateBookshelfList(BookShelfDb.instance.getBooks())
        }
    }

    /** The page before the shelf is read: loading, with today's reading time so far. */
    fun initDefaultView() {
        statusLayout10.showLoading()
        showTodayReadTime(ObserverRegistry.getInstance().get(ReaderInfo::class.java))
    }

    /**
     * 设置编辑模式
     */
    fun setEditMode(isEdit: Boolean) {
        // The search icon hides while editing and comes back after; edit mode also disables pull-to-refresh.
        if (isEdit) {
            editCompleteView.visibility = View.VISIBLE
            multiMenuIcon.visibility = View.INVISIBLE
            searchIcon.visibility = View.INVISIBLE
            editPanelHolder.showEditPanel()
            refreshLayout.isEnabled = false
        } else {
            editCompleteView.visibility = View.GONE
            multiMenuIcon.visibility = View.VISIBLE
            searchIcon.visibility = View.VISIBLE
            editPanelHolder.hideEditPanel()
            refreshLayout.isEnabled = true
        }
        adapter.editable = isEdit
    }

    /**
     * 书架模式，列表(1)和宫格(2)
     */
    fun switchMode(mode: Int, init: Boolean = false) {
        // Any value other than 1 or 2, such as the default 0 read on first launch, falls back to
        // list mode.
        val viewMode = when (mode) {
            2, 1 -> mode
            else -> 1
        }
        // During setup the mode is only applied, not written back, so the stored value stays
        // unchanged.
        if (!init) {
            preferences.edit().putInt("bookshelf_view_mode", viewMode).apply()
        }
        if (viewMode == 2) {
            recyclerView.layoutManager =
                GridLayoutManager(context, 3).apply {
                    // Book and book-header cells take one of the three columns; every other item
                    // type spans all three.
                    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            return when (adapter.data[position].itemType) {
                                IndexBookshelfRvAdapter.TYPE_BOOKS_HEADER, IndexBookshelfRvAdapter.TYPE_BOOKS -> 1
                                else -> 3
                            }
                        }

                    }
                }
            // Grid mode gets 13dp side padding and no top padding; each of the three calls changes
            // one side.
            val dp13 = DpUtil.dp2px(context, 13f)
            recyclerView.setPadding(dp13, recyclerView.paddingTop, recyclerView.paddingRight, recyclerView.paddingBottom)
            recyclerView.setPadding(recyclerView.paddingLeft, recyclerView.paddingTop, dp13, recyclerView.paddingBottom)
            recyclerView.setPadding(recyclerView.paddingLeft, 0, recyclerView.paddingRight, recyclerView.paddingBottom)
        } else {
            // List mode drops the side padding and uses a 1dp top padding.
            recyclerView.layoutManager = LinearLayoutManager(context)
            recyclerView.setPadding(0, recyclerView.paddingTop, recyclerView.paddingRight, recyclerView.paddingBottom)
            recyclerView.setPadding(recyclerView.paddingLeft, recyclerView.paddingTop, 0, recyclerView.paddingBottom)
            recyclerView.setPadding(recyclerView.paddingLeft, DpUtil.dp2px(context, 1f), recyclerView.paddingRight, recyclerView.paddingBottom)
        }
        adapter.layoutMode = viewMode
    }

    /**
     * A null config or one with ads turned off clears all ads; otherwise ads refresh.
     */
    override fun onAppConfig(config: AppConfig?) {
        if (config != null && config.isAdEnabled()) {
            refreshAds()
        } else {
            clearAds()
        }
    }

    fun showBookshelfAd() {
        val mmkv = MMKV.defaultMMKV()
        if (mmkv.decodeInt("user_agreement", 0) < 1) {//没有同意协议不展示广告
            return
        }
        SkinTab.show(containerLayout)
    }

    fun showTodayReadTime(info: ReaderInfo?) {
        val today = LazyUtils.getToday()
        // Only a ReaderInfo from today counts; a null one or one from an earlier day shows zero
        // time.
        val readTime = LazyUtils.formatReadTime(if (info != null && today == info.getDay()) {
            info.getReadTime()
        } else {
            0L
        })
        val text = context.getString(R.string.today_read_time_n) + " "
        readTimeView.text =
            SpannableString(text + readTime[0] + " " + readTime[1])
                .also {
                    // The span covers exactly readTime[0]: if text is 7 characters and readTime[0]
                    // is "35", it spans 7 to 9 and readTime[1] after the space stays normal size.
                    it.setSpan(timeTextStyle, text.length, text.length + readTime[0].length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                }
        // The host activity's bookshelf tab is refreshed after every reading-time change.
        getHostActivity<MainActivity>().refreshBookshelfTab()
    }

    /**
     * Runs when the page is first shown; the layout manager and adapter are attached before this
     * fragment is added as a BookShelfDb listener, so book lists have a list to land in.
     */
    override fun onLazyLoad() {
        super.onLazyLoad()
        initDefaultView()

        setupRecyclerView()
        bindBookshelfCallback()
        BookShelfDb.instance.addListener(this, true)

        multiMenuIcon.setOnClickListener(this)
        searchButton.setOnClickListener(this)
        searchTextView.isSelected = true
        setClickListenerById(
            R.id.tv_go_bookstore,
            this
        )
        editCompleteView.setOnClickListener(this)

        // ACTION_TIME_TICK arrives once a minute; the receiver redraws all rows each time.
        val filter = IntentFilter()
        filter.addAction(Intent.ACTION_TIME_TICK)
        timeTickReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (Intent.ACTION_TIME_TICK == intent?.action) {
                    adapter.notifyDataSetChanged()
                }
            }
        }
        context.registerReceiver(timeTickReceiver, filter)

        // adsEnabled takes the current config first; requestAppConfig is then given this fragment
        // as its getter.
        val appConfig = AppConfig.getAppConfig()
        adsEnabled = appConfig.isAdEnabled()
        AppConfig.requestAppConfig(this)

        // 搜索书本
        setClickListenerById(
            R.id.tv_search,
            this
        )

        refreshLayout.setColorSchemeResources(R.color.colorMainForeground, R.color.colorMainForegroundDark)
        // Pull-to-refresh forces a server sync; the spinner stops in its callback only if the
        // fragment is still attached.
        refreshLayout.setOnRefreshListener {
            BookShelfDb.instance.sync(true) {
                if (isAdded) {
                    refreshLayout.isRefreshing = false
                }
            }
        }

        // Ads are loaded after adsEnabled was read from config above.
        loadAds()
        registerListeners()

        observeEvent(ReaderInfo::class.java, readerInfoCallback)
        showBookshelfAd()

        // Ties the RxBus subscriptions of the @Subscribe methods to this fragment's lifecycle.
        RxBus.get().bindLifecycle(this)
    }

    fun registerListeners() {
        ObserverRegistry.getInstance().register(ReadingPref::class.java, this, true)
        // The adapter's go-to-bookstore action leaves edit mode first, the same as the
        // tv_go_bookstore click.
        adapter.onGoBookstore = {
            setEditMode(false)
            getHostActivity<MainActivity>().switchToBookstore()
        }
    }

    /**
     * 清空广告
     */
    fun clearAds() {
        // Drops the current ad handle, empties the ad slot, destroys the adapter's ad and sets
        // adsEnabled false, so loadAds does nothing until something sets it true again;
        // adRequested is left as it is.
        adDisposable?.dispose()
        // A page that never made its view (restored in a recreated pager, e.g. after a night mode change) has no slot.
        if (view != null) {
            taoDouContainer.removeAllViews()
            taoDouContainer.visibility = View.GONE
        }
        adapter.adv?.destroy()
        adapter.adv = null
        adapter.advView = null

        adsEnabled = false
        refreshPending = false

        // Also removes a pending two-minute refresh.
        cancelRefresh(refreshRunnable)
    }


    /**
     * 是否能请求广告
     */
    fun loadAds() {
        // At most one request per cycle: adRequested stays true until onAdvUpdateBookShelf or
        // onResume resets it.
        if (!adsEnabled || !NetworkUtils.isConnected() || adRequested) {
            return
        }
        adRequested = true
        loadBookshelfAd(AdManager.create(AppConfig.getAppConfig().getAdPlatform()))
    }

    /**
     * BookShelfDb listener callback; the fragment itself is the function type, and each list it
     * gets redraws the shelf.
     */
    override fun invoke(it: List<CollBookBean>) {
        updateBookshelfList(it)
    }

    /**
     * 广告更新
     * [IndexBookshelfFragment.adRequested]为false时才有可能加载广告
     */
    @Subscribe(tags = [Tag("UPDATE_REFRESH")])
    fun onAdvUpdateBookShelf(tag: String) {
        // Reset first so loadAds can request a new ad.
        adRequested = false
        loadAds()
    }

    /**
     * 返回键需要处理编辑模式，先取消编辑模式
     */
    override fun onBackPressed(): Boolean {
        if (adapter.editable) {
            setEditMode(false)
            return true
        }
        return false
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_multi_menu -> {
                // The menu dialog is placed 2dp below the icon's bottom edge on screen and gets
                // the current layout mode; its two callbacks switch the mode and set edit mode.
                ShareDialog(context, ViewUtils.getRectOnScreen(v).bottom + DpUtil.dp2px(context, 2f), adapter.layoutMode, { viewMode ->
                    switchMode(viewMode)
                }, { editable ->
                    setEditMode(editable)
                }).show()
            }
            R.id.tv_go_bookstore -> {
                setEditMode(false)
                getHostActivity<MainActivity>().switchToBookstore()
            }
            R.id.tv_edit_complete -> setEditMode(false)
            // The search icon and the search text both open the search route.
            R.id.iv_search, R.id.tv_search -> ARouter.getInstance().build("/search/my_search").navigation(context)
        }
    }

    /**
     * Undoes the registrations made in onLazyLoad; clearAds runs after super.onDestroy and touches
     * the ad slot only while view is still non-null.
     */
    override fun onDestroy() {
        // Unregistered only if onLazyLoad registered it; nulling it prevents a second unregister.
        timeTickReceiver?.let {
            context.unregisterReceiver(it)
            timeTickReceiver = null
        }
        BookShelfDb.instance.setBookshelfCallback(null)
        adapter.release()
        ObserverRegistry.getInstance().unregister(ReadingPref::class.java, this)
        super.onDestroy()
        clearAds()
        BookShelfDb.instance.removeListener(this)
    }

    override fun onPause() {
        super.onPause()
        adapter.setActive(false)
        // onResume compares against this time; a pending delayed refresh is dropped.
        lastPauseTime = System.currentTimeMillis()
        if (refreshPending) {
            refreshPending = false
            cancelRefresh(refreshRunnable)
        }
        SkinTab.dismiss()
    }

    override fun onResume() {
        super.onResume()

        // The ad flag is read again from config: with ads now off everything is cleared, and a
        // switch from off to on resets adRequested and loads.
        adsDisabled = !AppConfig.getAppConfig().isAdEnabled()
        if (adsDisabled) {
            clearAds()
        } else {
            val wasEnabled = adsEnabled
            adsEnabled = AppConfig.getAppConfig().isAdEnabled()
            if (wasEnabled != adsEnabled) {
                if (adsEnabled) {
                    adRequested = false
                    loadAds()
                } else {
                    clearAds()
                }
            }
        }

        val wasEnable = adsEnabled
        adsEnabled = AppConfig.getAppConfig().isAdEnabled()

        // Logged in, ads follow a change of the config flag; logged out, a load starts only when
        // no refresh is pending.
        if (User.isLogin()) {
            if (wasEnable != adsEnabled) {
                if (adsEnabled) loadAds() else clearAds()
            }
        } else if (adsEnabled && !refreshPending) {
            refreshPending = true
            loadAds()
        }

        // Passes false here, unlike the true passed on pull-to-refresh.
        BookShelfDb.instance.sync(false)

        // Example: resumed 180000 ms after the pause, which is above 120000, ads refresh now;
        // resumed after 60000 ms, the refresh is posted to run 120000 ms later.
        if (System.currentTimeMillis() > lastPauseTime + 2 * 60 * 1000) {//两分钟未到不刷新广告
            refreshAds()
            lastPauseTime = System.currentTimeMillis()
        } else {
            refreshPending = true
            postDelayed(refreshRunnable, 2 * 60 * 1000L)
        }

        // When the day changed while the page was away, the reading time is redrawn so it counts
        // from today.
        val dayInYear = LazyUtils.getToday()
        if (lastReadDay != dayInYear) {
            lastReadDay = dayInYear
            showTodayReadTime(ObserverRegistry.getInstance().get(ReaderInfo::class.java))
        }

        SkinTab.refresh()

        getRecommendBookId()?.let {
            it.toLongOrNull()
        }
    }

    /**
     * 分组更新之后刷新书架
     */
    @Subscribe(tags = [Tag("UPDATE_BOOK_SHELF_GROUP")])
    fun onUpdateBookShelf(tag: String) {
        // Rebuilds from the adapter's current items, keeping only CollBookBean entries, so the
        // shelf is redrawn without reading BookShelfDb.
        val list = ArrayList<CollBookBean>()
        adapter.items.forEach {
            if (it is CollBookBean) {
                list.add(it)
            }
        }
        updateBookshelfList(list)
    }

    fun getCollBookList() = collBookList

    fun createAdLayoutParams(): ViewGroup.LayoutParams {
        val size = Point()
        // Screen width of the default display; with no activity the size stays 0 by 0.
        activity?.windowManager?.defaultDisplay?.getSize(size)
        // Height is width / 6.4, e.g. 1080 px wide gives 169 px after rounding.
        return ViewGroup.LayoutParams(size.x, Math.round(size.x / 6.4f))
    }

    /** The main screen's bottom bar selected this page; selected again, it goes to the top and refreshes. */
    fun onBookshelfNavClick() = setStatusBarColorMode(false)

    fun onBookshelfNavReselected() = scrollToTopAndRefresh()

    /**
     * 如果外面要滚动到书架，则置顶，并且刷新
     */
     fun scrollToTopAndRefresh() {
        // Nothing happens before the view exists; when the list is already at the top, the spinner
        // shows at once and a forced sync starts 500 ms later.
        if (viewCreated) {
            if (recyclerView.canScrollVertically(-1)) {
                recyclerView.smoothScrollToPosition(0)
            } else {
                refreshLayout.isRefreshing = true
                postDelayed({
                    BookShelfDb.instance.sync(true) {
                        if (isAdded) {
                            refreshLayout.isRefreshing = false
                        }
                    }
                }, 500)
            }
        }
    }

    /**
     * 书架更新回调
     */
    fun bindBookshelfCallback() {
        // Each shelf update passes the books to BookshelfRecommend while the activity is not
        // destroyed; onDestroy clears this callback with null.
        BookShelfDb.instance.setBookshelfCallback {
            if (activity?.isDestroyed == false) {
                BookshelfRecommend.instance.setBooks(it)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun setupRecyclerView() {
        // The saved mode is applied with init so it is not written back; 0 on first launch means
        // list mode.
        switchMode(preferences.getInt("bookshelf_view_mode", 0), init = true)
        recyclerView.adapter = adapter
        // Every finger-down is reported to the adapter; returning false lets the list still scroll
        // and take clicks.
        recyclerView.setOnTouchListener { v, event ->
            if (event.action == MotionEvent.ACTION_DOWN) {
                adapter.onTouchDown()
            }
            return@setOnTouchListener false
        }
    }

    /**
     * 更新书架列表
     */
    override fun updateBookshelfList(list: List<CollBookBean>) {
        val adapterItems = ArrayList<BookShelfItem>()
        // A copy, so pinned books can be moved without changing the caller's list. Example: A, B
        // (top, time 5), C, D (top, time 9) becomes D, B, A, C.
        val shelfList = list.toMutableList()
        val top = ArrayList<CollBookBean>()
        shelfList.forEach {
            if (it.isTop()) {
                top.add(it)
            }
        }
        Collections.sort(top, UpdateTimeComparator)
        shelfList.removeAll(top)
        shelfList.addAll(0, top)

        buildBookshelfItems(this, adapterItems, shelfList)
         adapter.replaceAll(adapterItems)

        // An empty shelf in edit mode leaves edit mode and returns before the content view is
        // shown.
        if (shelfList.isEmpty()) {
            //没有收藏小说
            //当前是编辑模式退出编辑模式
            if (adapter.editable) {
                setEditMode(false)
                return
            }
        } else {
            statusLayout10.showContent()
        }
        statusLayout10.showContent()
        // After a redraw in edit mode, a non-empty selection ends edit mode.
        if (adapter.editable) {
            val set = adapter.selectedBooks
            if (!set.isNullOrEmpty()) {
                //当前是编辑模式退出编辑模式
                setEditMode(false)
            }
        }
    }

    /**
     * A null ad manager falls back to one created for the configured platform.
     */
    fun loadBookshelfAd(ad: AdManager?) {
        // Only the feed branch below assigns this; onAdLoaded copies it into adDisposable, so
        // after a TtAdSdk banner load adDisposable is null.
        var disposable: AdHandle? = null
        val agent = ad ?: AdManager.create(AppConfig.getAppConfig().getAdPlatform())
        val adCallback = object : AdLoader.Callback {
            // Closing hides the slot and removes the adapter's ad view.
            override fun onClose() {
                adapter.advView = null
                taoDouContainer.visibility = View.GONE
            }

            override fun onAdLoaded(view: View?, width: Float?, height: Float?) {
                // 广告替换
                adDisposable?.dispose()
                adDisposable = disposable
                // TtAdSdk ads go into the fixed slot sized by createAdLayoutParams; other
                // platforms hide the slot and hand the view to the adapter as advView.
                if (agent is TtAdSdk) {
                    taoDouContainer.visibility = View.VISIBLE
                    taoDouContainer.removeAllViews()
                    taoDouContainer.addView(view, createAdLayoutParams())
                } else {
                    taoDouContainer.visibility = View.GONE
                    adapter.advView = view
                }
            }

            override fun onAdError(message: String?, code: Int) {
            }
        }
        // TtAdSdk loads a banner; any other platform uses the feed loader.
        when (agent) {
            is TtAdSdk -> agent.getLoader().loadBanner("index_bookshelf", 1, activity, adCallback)
            else -> disposable = agent?.getLoader()?.loadFeed("index_bookshelf", 1, activity, adCallback)
        }
    }

    /**
     * 刷新广告
     */
    fun refreshAds() {
        // Does nothing while ads are off; otherwise clears the pending flag and calls loadAds,
        // which still respects adRequested.
        if (adsEnabled) {
            refreshPending = false
            loadAds()
        }
    }

    /**
     * 底部编辑的面板
     */
    class BottomEditPanel(private val fragment: IndexBookshelfFragment) : ViewFinder {

        /**
         * The host activity's bottom container, looked up on first use; the panel is added to it
         * and removed from it.
         */
        private val panelContainer by unsafeLazy {
            fragment.getHostActivity<MainActivity>().getBottomContainer()
        }

        private val panelView by unsafeLazy {
            // Inflated without attaching; showEditPanel adds it to the container.
            LayoutInflater.from(fragment.context).inflate(R.layout.layout_index_bookshelf_bottom_edit_panel, panelContainer, false)
        }

        val selectAllText: TextView by bindFinderView(this, R.id.tv_select_all)
        val deleteText: TextView by bindFinderView(this, R.id.tv_delete)
        val divisionText: TextView by bindFinderView(this, R.id.tv_division)

        /**
         * Found in the same container and hidden while the panel shows.
         */
        val bottomBar by unsafeLazy {
            panelContainer.findViewById<View>(R.id.bvb)
        }

        init {
            selectAllText.setOnClickListener {
                // Toggle: when every item is selected, the selection is cleared; otherwise all are
                // selected.
                if (fragment.adapter.selectedBooks.size == fragment.adapter.dataCount) {
                    fragment.adapter.clearSelection()
                } else {
                    fragment.adapter.selectAll()
                }
            }

            divisionText.setOnClickListener {
                val set = fragment.adapter.selectedBooks

                // Passes the selected book ids to the grouping screen, then clears the selection
                // at once without waiting for that screen.
                ARouter.getInstance().build("/index/book_division")
                    .withStringArrayList("selectedbookid", set.map { it.getBookId() } as ArrayList<String>)
                    .navigation(fragment.context)
                set.clear()
                fragment.adapter.notifySelectedChanged()
            }

            deleteText.setOnClickListener {
                val set = fragment.adapter.selectedBooks
                // Deletes the selected books by id and by their non-null sources, then clears the
                // selection and shows a toast.
                BookShelfDb.instance.deleteBooks(
                    set.map { it.getBookId() }.toTypedArray(),
                    set.map { it.getSource() }.filterNotNull().toTypedArray()
                )
                set.clear()
                fragment.adapter.notifySelectedChanged()
                fragment.context.showToast(R.string.delete_success)
            }
        }

        /**
         * The bindFinderView fields look up their views here, inside the inflated panel.
         */
        override fun <T : View> findViewById(id: Int): T = panelView.findViewById(id)

        fun hideEditPanel() {
            bottomBar.visibility = View.VISIBLE
            panelContainer.removeView(panelView)
        }

        fun showEditPanel() {
            deleteText.isEnabled = false
            deleteText.setText(R.string.delete)
            bottomBar.visibility = View.GONE
            // Removed before adding, so showing the panel twice does not add it twice.
            panelContainer.removeView(panelView)
            panelContainer.addView(panelView)
        }
    }

    /**
     * Returned by getCollBookList.
     */
    private val collBookList = ArrayList<CollBookBean>()


    /**
     * Orders books by top time, larger first; equal times compare as 0, and Collections.sort is
     * stable, so such books keep their order.
     */
    object UpdateTimeComparator : Comparator<CollBookBean> {
        override fun compare(o1: CollBookBean, o2: CollBookBean): Int {
            if (o1.getTopTime() > o2.getTopTime()) {
                return -1
            }
            return when {
                o1.getTopTime() == o2.getTopTime() -> 0
                else -> 1
            }
        }
    }
}
