/*
 * Runs the reading screen of a ReaderActivity. It builds the PageLoader and page view, slides the
 * top and bottom menus in and out, and manages the catalog and source drawers, bookmarks, error
 * reports, downloads and the reading-time reward. Page and touch events arrive through the
 * listener objects held in fields, and presenter results arrive through the IReaderView overrides;
 * for example, onChapterList stores the chapter list and jumps to the starting chapter. A
 * one-minute loop adds each elapsed span to the shared ReaderInfo and can open the reward dialog.
 * initView must run first because it creates pageLoader. onPauseReader stops timing and
 * keep-screen-on, onPageVisible restarts them, and stopAllTimers releases listeners, animators and
 * the book.
 */
package com.lanlatra.novel.modules.reader.ui

import com.lanlatra.basic.ui.context
import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.ServiceConnection
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.CountDownTimer
import android.os.SystemClock
import android.text.SpannableString
import android.text.Spanned
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.SeekBar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lanlatra.basic.util.DateUtils
import com.lanlatra.basic.app.App
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.dialog.ConfirmDialog
import com.lanlatra.basic.dialog.ListDialog
import com.lanlatra.basic.error.ErrorUtils
import com.lanlatra.basic.global.Global
import com.lanlatra.basic.global.observe
import com.lanlatra.basic.image.ImageLoader
import com.lanlatra.basic.network.NetworkUtils
import com.lanlatra.basic.service.getService
import com.lanlatra.basic.service.whenReady
import com.lanlatra.basic.skin.SkinSwitcher
import com.lanlatra.basic.span.ThemeColorSpan
import com.lanlatra.basic.ui.ViewAssistant
import com.lanlatra.basic.util.AppUtils
import com.lanlatra.basic.util.Apps
import com.lanlatra.basic.util.CollectionUtils
import com.lanlatra.basic.util.ContextCompat
import com.lanlatra.basic.util.ImageUrlUtils
import com.lanlatra.basic.util.NumberUtils
import com.lanlatra.basic.util.ResUtils
import com.lanlatra.basic.util.ScreenUtils
import com.lanlatra.basic.util.StatusBarUtils
import com.lanlatra.basic.util.SystemBarUtils
import com.lanlatra.basic.util.SystemUtil
import com.lanlatra.basic.util.TimeUtils
import com.lanlatra.basic.util.ToastUtils
import com.lanlatra.basic.util.ViewUtils
import com.lanlatra.basic.util.unsafeLazy
import com.lanlatra.basic.widget.TouchListener
import app.reader.time.BookShelfDb
import com.lanlatra.bookshelf.CollBookHelper
import com.lanlatra.bookshelf.updateTodayReadTime
import com.lanlatra.download.api.DownloadService
import com.lanlatra.novel.modules.reader.bean.CorrectTag
import com.lanlatra.novel.modules.reader.mvp.IReaderView
import com.lanlatra.novel.modules.reader.pagewidget.NetPageLoader
import com.lanlatra.novel.modules.reader.pagewidget.PageAdHelper
import com.lanlatra.novel.modules.reader.pagewidget.PageLoader
import com.lanlatra.novel.modules.reader.pagewidget.PageMode
import com.lanlatra.novel.modules.reader.pagewidget.PageView
import com.lanlatra.novel.modules.reader.pagewidget.ScrollPageAdapter
import com.lanlatra.novel.modules.reader.pagewidget.setting.ReadSettingManager
import com.lanlatra.novel.modules.reader.ui.dialog.BookCorrectDialog
import com.lanlatra.novel.modules.reader.ui.dialog.ReadRewardDialog
import reader.unlock.dialog.ReaderBottomMenuDialog
import com.lanlatra.novel.modules.reader.ui.dialog.ReaderDownloadDialog
import com.lanlatra.novel.modules.reader.ui.dialog.ReaderMorePopup
import com.lanlatra.novel.modules.reader.utils.BookmarkUtils
import com.lanlatra.novel.modules.reader.utils.BrightnessUtils
import com.lanlatra.novel.modules_reader.R
import com.lanlatra.novel.sharebean.BookDownload
import com.lanlatra.novel.sharebean.BookSource
import com.lanlatra.novel.sharebean.Bookmark
import com.lanlatra.novel.sharebean.LastReadBook
import com.lanlatra.novel.sharebean.NovelDetail
import com.lanlatra.novel.sharebean.NovelDetailWithChapters
import com.lanlatra.novel.sharebean.ReaderInfo
import com.lanlatra.novel.sharebean.SimpleChapterBean
import com.lanlatra.novel.sharebean.UserIndex
import com.lanlatra.novel.sharebean.reader.BookChapterBean
import com.lanlatra.novel.sharebean.reader.CollBookBean
import com.lanlatra.novel.sharebean.reader.ScrollTxtPage
import com.lanlatra.novel.sharebean.reader.TxtChapter
import com.lanlatra.novel.sharebean.reader.TxtPage
import com.lanlatra.novel.skin.SkinUtils
import com.lanlatra.repository.ApiModel
import com.lanlatra.repository.bean.AppConfig
import com.lanlatra.simple_skin_lib.R as SkinR
import com.tencent.mmkv.MMKV
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * 阅读UI逻辑
 */
class ReaderActivityView(activity: ReaderActivity) : ViewAssistant<ReaderActivity>(activity),
    SeekBar.OnSeekBarChangeListener, View.OnClickListener, IReaderView {

    /**
     * 书架变化时同步当前书籍是否在书架中
     */
    private val bookshelfListener: (List<CollBookBean>) -> Unit = { data ->
        val bean = data.firstOrNull { it.bookId == host.mBookId }
        pageLoader.collBook.isInBookshelf = bean?.isInBookshelf ?: false
    }

    /**
     * 是否听书中
     */
    private var listening = false

    /**
     * 是否处于听书
     */
    var isTtsPlaying = false
        private set

    /**
     * Unbound and cleared by resetScreenAfterLeave whenever it is set.
     */
    private var serviceConnection: ServiceConnection? = null

    /**
     * showMenu builds both menu animators once and reuses them: start() slides a menu in and
     * toggleBottomMenu's reverse() slides it out.
     */
    private var titleAnimator: ObjectAnimator? = null

    private var bottomAnimator: ObjectAnimator? = null

    /**
     * Flipped at the end of every top-menu animation, so it becomes true after a slide-in and
     * false after a slide-out. shouldInterceptPage and the touch listener read it.
     */
    private var topMenuShown = false

    /**
     * Flipped at the end of every bottom-menu animation, in the same way as topMenuShown.
     */
    private var bottomMenuShown = false

    /**
     * Makes showCatalog inflate the catalog layout into the drawer at most once.
     */
    private var catalogInflated = false

    /**
     * Makes showSourceSelector inflate the source layout at most once. onClick checks it before
     * hiding the source page.
     */
    private var sourceSelectorInflated = false

    /**
     * Set before the request goes out, so initSourceSelector asks for the sources at most once,
     * even if that request fails.
     */
    private var sourceSelectorInitialized = false

    /**
     * While true, canOpenMenu consumes the back key and does nothing else.
     */
    private var interceptBack = false

    /**
     * 是否处于暂停状态
     */
    private var paused = false

    /**
     * 屏幕是否常亮
     */
    private var keepScreenOn = false

    /**
     * 是否息屏
     */
    private var screenOffScheduled = false

    /**
     * 息屏任务
     */
    private var screenOffRunnable: Runnable? = null

    /**
     * 上次息屏时间
     */
    private var lastScreenOffTime = 0L

    /**
     * Holds the reward dialog while it is up. readTimeRecord creates a dialog only when this is
     * null, and the dialog's dismiss listener clears it.
     */
    var rewardDialog: ReadRewardDialog? = null

    var downloadDialog: ReaderDownloadDialog? = null

    var needRefresh = false

    /**
     * 菜单隐藏时进入全屏
     */
    var isFullScreen = false
        set(value) {
            // hideStatusBarFlags saves the current flags the first time it runs, and
            // showStatusBarFlags restores that saved value.
            if (value) {
                hideStatusBarFlags()
            } else {
                showStatusBarFlags()
            }
            SystemBarUtils.setFullScreen(host, value)
            field = value
            // showMenu sets this to false, so host.onMenuFirstShown runs on the first menu opening
            // only; after that isFirstMenuShow stays false.
            if (!value && isFirstMenuShow) {
                host.onMenuFirstShown()
                isFirstMenuShow = false
            }
        }

    /**
     * 内容填充（单位px）
     */
    private var contentPaddingPx = 0

    /**
     * Created in initView only when reader ads are enabled and the screen is portrait. Otherwise
     * it stays null, and the settings dialog receives null.
     */
    private var advHelper: PageAdHelper? = null

    /**
     * The repeating timing task. obtainReadTimingRunnable creates it lazily, so every post and
     * every removal uses the same instance.
     */
    private var readTimingRunnable: Runnable? = null

    /**
     * Assigned by initPageLoader. Reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var pageLoader: PageLoader

    /**
     * Receives the chapter list and the book after each onChapterList.
     */
    private var pageLoaderListener: ((List<BookChapterBean>, CollBookBean) -> Unit)? = null

    /**
     * Receives the current chapter position when the catalog opens.
     */
    private var progressListener: ((Int) -> Unit)? = null

    var collBookListener: ((CollBookBean) -> Unit)? = null

    private var countDownTimer: CountDownTimer? = null

    private var dialog: Dialog? = null

    /**
     * The single download listener made by downloadManagerBinder. Keeping it lets stopAllTimers
     * remove the same instance, and while it is non-null registerDownloadListener does not add
     * another.
     */
    private var downloadManager: DownloadService.DownloadListener? = null

    /**
     * The guide overlay currently on the decor view. Both guide methods require this to be null,
     * so only one guide is shown at a time.
     */
    private var guideView: View? = null

    /**
     * 菜单是否已初始化
     */
    private var statusShown = false

    /**
     * True while the user drags the chapter seek bar, so onChapterList leaves the thumb where the
     * finger put it.
     */
    private var trackingSeekBar = false

    /**
     * A download start that requestDownload deferred while paused. onPageVisible runs it once and
     * then clears it.
     */
    private var pendingDone: (() -> Unit)? = null

    private var listenRunnable: Runnable? = null

    /**
     * True only when not listening and the screen is portrait. The page controller and the ad
     * helper both use it as their enabled check.
     */
    private val pageReadyFlagProvider: () -> Boolean = { !listening && host.isPortrait }

    /**
     * 60,000 ms, the period of the reading-time loop.
     */
    val readTimeInterval: Long by lazy { TimeUnit.MINUTES.toMillis(1) }

    /**
     * Looked up on first access and may be null. Most callers check for null before using it.
     */
    val downloadService: DownloadService? by unsafeLazy { getService(DownloadService::class.java) }

    /**
     * Start, in epoch milliseconds, of the reading span not yet recorded. The value -1 means
     * timing has not started, and readTimeRecord then records nothing.
     */
    var readTimeStart = -1L

    private val pageLoaderStateHandler = object : PageLoader.OnPageChangeListener {
        override fun onChapterChange(pos: Int) {
            // The first chapter change starts timing and starts the one-minute loop through
            // scheduleScreenOff. Later changes leave the loop as it is.
            if (readTimeStart == -1L) {
                readTimeStart = System.currentTimeMillis()
                clearPendingPostCallbacks()
                scheduleScreenOff()
            } else {
                clearPendingPostCallbacks()
            }

            onReadChapterChanged(pos, host)
        }

        // The loader asks for chapter text, and the request goes to the presenter together with
        // the book id.
        override fun requestChapters(requestChapters: List<TxtChapter>) {
            val activity = host
            activity.presenter.loadChapterContents(activity.mBookId, requestChapters)
        }

        override fun onLoadFailed() {
            // When connected and the book's sourceType is 1, the book detail is refreshed and the
            // method returns. In every other case the reading-record page opens for the current
            // book.
            if (NetworkUtils.isConnected()) {
                if (pageLoader.collBook.sourceType == 1) {
                    host.presenter.refreshNovelDetail(pageLoader.collBook.bookId)
                    return
                }
            }
            openReadingRecord()
        }

        override fun onPageChange(pos: Int) {
            notifyUiChanged()
        }
    }

    private val pageViewListener = object : PageView.OnListenListener {
        // A listening error shows a toast, then resetScreenAfterLeave clears the listening state,
        // timers and text size.
        override fun onError() {
            ToastUtils.show(this@ReaderActivityView, R.string.listen_book_error_finish)
            resetScreenAfterLeave()
        }

        override fun onProgress(pos: Int) {
            onChapterChangedOnPage(pos)
        }

        override fun onPause(): Int {
            return 0
        }
    }

    private val touchListener = object : TouchListener {
        override fun onTouch() {
            if (listening) {
                showMenuCleanup()
            }
        }

        override fun allowTouch(): Boolean {
            // Every touch is refused while TTS plays.
            if (isTtsPlaying) return false
            // With the top menu open, the touch first goes to canOpenMenu, which hides the menus.
            // Its result is ignored, and the touch is allowed unless listening.
            if (topMenuShown) {
                canOpenMenu()
            }
            return !listening
        }

        // A centre tap shows the menus, or hides them if both are already open.
        override fun center() {
            showStatusAndAnimate()
        }

        override fun cancel() {}

        override fun prePage() {}

        override fun nextPage() {}
    }

    /**
     * Screen x of the seek bar's left edge, measured once on first use. updateSeekProgress adds it
     * when placing the popup.
     */
    private val seekBarLeft: Int by lazy(LazyThreadSafetyMode.NONE) {
        ViewUtils.getScreenRect(host.chapterSeekBar).left
    }

    /**
     * 停止计时并记录本次阅读时长
     */
    private val pauseReadTimeRunnable = Runnable {
        // Stops the loop, records the span, and sets the start back to -1 so the next chapter
        // change starts timing again.
        readTimingRunnable?.let { removeCallbacks(it) }
        readTimeRecord()
        readTimeStart = -1L
    }

    /**
     * Cleared while the reward dialog is up. The dialog's result callback or resetScreenAfterLeave
     * sets it again. While it is false, readTimeRecord counts nothing.
     */
    private var readTimingEnabled = true

    private var isFirstMenuShow = true

    /**
     * Decor flags saved by the first hideStatusBarFlags. The value -1 means nothing has been saved
     * yet.
     */
    private var systemUiVisibility = -1

    /**
     * 显示目录
     */
    fun showCatalog() {
        if (catalogInflated) {
            return
        }
        catalogInflated = true
        // Inflates straight into drawerContainer. The indicator is wired before the pager gets its
        // adapter.
        LayoutInflater.from(this).inflate(R.layout.layout_reader_drawer_catalog, host.drawerContainer)
        setupCatalogIndicator()
        val activity = host
        activity.catalogViewPager.adapter = activity.catalogPagerAdapter
    }

    /**
     * 设置目录引索
     */
    fun setupCatalogIndicator() {
        // The navigator takes its titles from the catalog pager adapter, and tapping a title moves
        // the pager to that index. Pager scroll events are passed on to the indicator so its line
        // follows the swipe.
        val activity = host
        val navigator = CommonNavigator(activity)
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return activity.catalogPagerAdapter.count
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val titleView = SimplePagerTitleView(context)
                titleView.text = activity.catalogPagerAdapter.getPageTitle(index)
                titleView.setOnClickListener { activity.catalogViewPager.currentItem = index }
                return titleView
            }

            override fun getIndicator(context: Context): IPagerIndicator {
                return LinePagerIndicator(context)
            }
        }
        host.catalogViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                activity.catalogIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                activity.catalogIndicator.onPageSelected(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
                activity.catalogIndicator.onPageScrollStateChanged(state)
            }
        })
        activity.catalogIndicator.navigator = navigator
    }

    /**
     * 显示章节源
     */
    fun showSourceSelector() {
        if (sourceSelectorInflated) {
            return
        }
        sourceSelectorInflated = true
        LayoutInflater.from(this).inflate(R.layout.layout_reader_drawer_source_selector, host.drawerContainer)
        host.sourceRecyclerView.adapter = host.sourceAdapter
    }

    /**
     * Wires the menu controls. showMenu calls it once, on its first run.
     */
    fun bindViews() {
        val activity = host
        activity.chapterSeekBar.setOnSeekBarChangeListener(this)
        activity.bindClickListener(R.id.ll_skin_switch, this)
        // The seek bar runs from 0 to the last chapter index, so progress equals chapter position.
        // With 120 chapters, max is 119.
        val list = pageLoader.collBook.bookChapterList
        if (list != null) {
            host.chapterSeekBar.max = list.size - 1
        }
        refreshReadTimeViews()
        bindClickListener(R.id.ll_setting, this)
        bindClickListener(R.id.ll_catelog, this)
        bindClickListener(R.id.ll_download, this)
        bindClickListener(R.id.tv_next_chapter, this)
        bindClickListener(R.id.tv_pre_chapter, this)
        bindClickListener(R.id.ib_listen, this)
    }

    /**
     * Gets the loader for the host's book from the page view, then connects its page-ready check,
     * night mode, orientation and page listener, the touch listener, the cover and the listening
     * listener.
     */
    fun initPageLoader() {
        val activity = host
        pageLoader = activity.mPageView.getPageLoader(activity.mCollBookBean)
        pageLoader.pageController.setEnabledChecker(pageReadyFlagProvider)
        // Night mode is on when the current skin is named "night".
        pageLoader.setNightMode("night" == SkinUtils.getCurrentSkin())
        pageLoader.setPortrait(activity.isPortrait)
        pageLoader.setOnPageChangeListener(pageLoaderStateHandler)
        activity.mPageView.setTouchListener(touchListener)
        val loader = pageLoader
        // Only a NetPageLoader has a cover page. The cover image is loaded at the loader's cover
        // width and height and handed to it when ready.
        if (loader is NetPageLoader) {
            ImageLoader.with(activity).load(ImageUrlUtils.getImageUrl(activity.mCollBookBean.cover)).centerCrop()
                .into(object : CustomTarget<Drawable>(loader.coverWidth.toInt(), loader.coverHeight.toInt()) {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        loader.setCover(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
            // Cover state 0 reloads the chapter, and state 1 opens the source drawer.
            loader.setOnCoverStateListener { state ->
                when (state) {
                    0 -> pageLoader.reloadChapter()
                    1 -> showDrawerBottom()
                }
            }
        }
        activity.mPageView.setListenerListener(pageViewListener)
    }

    /**
     * Opens the "/reader/last" route with the current book as the "coll_book" parcelable.
     */
    private fun openReadingRecord() {
        val postcard = ARouter.getInstance().build("/reader/last")
        postcard.withParcelable("coll_book", pageLoader.collBook)
        postcard.navigation(context)
    }

    /**
     * Each flag method returns early when keepScreenOn already has the requested value, so the
     * window flag changes only on a real switch.
     */
    private fun keepScreenOnFlagOff() {
        if (!keepScreenOn) {
            return
        }
        val activity = ContextCompat.getActivityByContext(this, Activity::class.java)
        activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        keepScreenOn = false
    }

    fun keepScreenOnFlagOn() {
        if (keepScreenOn) {
            return
        }
        val activity = ContextCompat.getActivityByContext(this, Activity::class.java)
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        keepScreenOn = true
    }

    fun logDebug(message: String) {
        logDebugWithTag("", message)
    }

    /**
     * The log tag is readerLogTag() plus "-" plus the given tag. logDebug passes an empty tag.
     */
    fun logDebugWithTag(tag: String, message: String) {
        Log.d(readerLogTag() + "-" + tag, message)
    }

    /**
     * 返回键处理，返回 true 表示已消费
     */
    fun canOpenMenu(cachedOnly: Boolean = false): Boolean {
        // The checks run in this order and the first one that applies returns true: TTS playing, a
        // guide to dismiss, interceptBack, listening. Only after those is the menu toggled. With
        // cachedOnly true the menus are left alone and false is returned.
        if (isTtsPlaying) {
            return true
        }

        if (dismissGuide()) {
            return true
        }

        if (interceptBack) {
            return true
        }

        if (listening) {
            showMenuCleanup()
            return true
        }

        if (!cachedOnly) {
            return toggleBottomMenu()
        }
        return false
    }

    /**
     * Teardown when leaving: cancels the countdown, removes the bookshelf and download listeners,
     * cancels both menu animators, closes the book, destroys the ad helper and leaves listening
     * mode.
     */
    fun stopAllTimers() {
        countDownTimer?.cancel()
        countDownTimer = null
        CollBookHelper.removeBookshelfListener(bookshelfListener)
        val listener = downloadManager
        if (listener != null) {
            downloadService?.removeDownloadListener(listener)
        }
        titleAnimator?.cancel()
        bottomAnimator?.cancel()
        // resetScreenAfterLeave runs after closeBook and still uses pageLoader, for curPage and
        // for the text size.
        pageLoader.closeBook()
        advHelper?.destroy()
        resetScreenAfterLeave()
    }

    fun onPauseReader() {
        pageLoader.pause()
        // Records the span with force before setting paused, because readTimeRecord returns at
        // once while paused. force also skips the reward check while leaving.
        readTimeRecord(true)
        paused = true
        readTimingRunnable?.let { removeCallbacks(it) }
        removePauseReadTimeCallback()
        keepScreenOnFlagOff()
        clearScreenOffRunnable()
        // The reading position is saved to MMKV on every pause.
        saveLastReadBook()
    }

    /**
     * Undoes onPauseReader: clears paused, resumes the loader and the timing loop, reapplies the
     * screen-off setting, and runs any deferred download.
     */
    fun onPageVisible() {
        paused = false
        pageLoader.resume()
        if (readTimeStart != 1L) {
            readTimeStart = System.currentTimeMillis()
            clearPendingPostCallbacks()
        }
        // The loop resumes one interval from now. readTimingRunnable stays null until
        // obtainReadTimingRunnable first creates it.
        readTimingRunnable?.let { postDelayed(it, readTimeInterval) }
        val screenOffMinutes = ReadSettingManager.getInstance().screenOffMinutes
        // A setting of -1 keeps the screen on. 0 or another negative value leaves the screen to
        // the system timeout. A positive value keeps the screen on until the chosen time, through
        // scheduleKeepScreenOn.
        if (screenOffMinutes == -1) {
            keepScreenOnFlagOn()
            clearScreenOffRunnable()
            screenOffScheduled = false
        } else if (screenOffMinutes <= 0) {
            keepScreenOnFlagOff()
            clearScreenOffRunnable()
            screenOffScheduled = false
        } else {
            screenOffScheduled = true
            scheduleKeepScreenOn(true)
        }
        showGuide2IfNeeded()
        readTimeRecord()
        // Invoked and then cleared, so the deferred download runs once.
        pendingDone?.let {
            it.invoke()
            pendingDone = null
        }
    }

    /**
     * Does nothing until the menu views are bound. At night the label offers the light mode;
     * otherwise it offers the night mode.
     */
    fun refreshReadTimeViews() {
        if (statusShown) {
            ViewUtils.setText(
                host.skinSwitchText, if (SkinUtils.isNight()) {
                    R.string.reader_light
                } else {
                    R.string.reader_night
                })
        }
    }

    /**
     * Only a NetPageLoader preloads chapters; other loaders are left alone.
     */
    fun refreshChapterCache() {
        (pageLoader as? NetPageLoader)?.preloadChapters()
    }

    /**
     * Shows the source page of the left drawer: inflates and fills it once, hides the catalog page
     * if it exists, hides the menus and opens the drawer.
     */
    private fun showDrawerBottom() {
        showSourceSelector()
        initSourceSelector()
        host.sourceAdapter.notifyDataSetChanged()
        if (catalogInflated) {
            host.catalogDrawerView.visibility = View.GONE
        }
        host.sourceDrawerView.visibility = View.VISIBLE
        toggleBottomMenu()
        host.drawerLayout.openDrawer(Gravity.LEFT)
    }

    /**
     * Leaves listening mode: dismisses the dialog, cancels the countdown, restarts reading time
     * from now with timing enabled, clears the page's listen state, unbinds the service and
     * restores the text size from the settings.
     */
    private fun resetScreenAfterLeave() {
        dialog?.dismiss()
        dialog = null
        setListening(false)
        countDownTimer?.cancel()
        countDownTimer = null
        readTimeStart = System.currentTimeMillis()
        readTimingEnabled = true
        pageLoader.curPage?.clearListenState()
        host.mPageView.setListenMode(false)
        serviceConnection?.let {
            ContextCompat.getActivityByContext(this, Activity::class.java).unbindService(it)
            serviceConnection = null
        }
        pageLoader.setTextSize(ReadSettingManager.getInstance().textSize)
        listenRunnable?.let { removeCallbacks(it) }
    }

    private fun applyCorrectTags(list: List<CorrectTag>, item: CorrectTag) {
        var chapterId = ""
        // If the chapter list is null or chapterPos is out of range, the name stays empty and the
        // id stays empty. The feedback route then gets chapter id 0.
        val chapterName: String = try {
            chapterId = pageLoader.collBook.bookChapterList[pageLoader.chapterPos].id
            pageLoader.collBook.bookChapterList[pageLoader.chapterPos].title
        } catch (e: Exception) {
            ""
        }

        // A tag whose classify contains 1 opens the "/user/feedback" route. Any other tag opens
        // BookCorrectDialog with the tags whose classify contains 3. The dialog's callback sends
        // the correction, with device and app details, through the presenter.
        if (item.classify.contains(1)) {
            val postcard = ARouter.getInstance().build("/user/feedback")
            postcard.withString("book_name", pageLoader.collBook.title)
            postcard.withLong("book_id", pageLoader.collBook.bookId.toLong())
            postcard.withLong("book_chapter_id", chapterId.toLongOrNull() ?: 0L)
            postcard.withString("book_chapter_name", chapterName)
            postcard.navigation(context)
        } else {
            val tags = list.filter { it.classify.contains(3) }.toCollection(ArrayList())
            val dialog = BookCorrectDialog(context,
                tags,
                item, pageLoader.collBook.title,
                chapterName, fun(content: String, correctSource: String, type: Int) {
                    host.presenter.submitCorrection(
                        type,
                        Apps.getDevicesId(App.instance),
                        host.mBookId,
                        pageLoader.collBook.title,
                        SystemUtil.getSystemModel(),
                        SystemUtil.getSystemVersion(),
                        Apps.getVersionName(context),
                        chapterId,
                        correctSource,
                        content
                    )
                })

            dialog.setCanceledOnTouchOutside(false)
            dialog.show()
        }
    }

    /**
     * Lists the tags whose classify contains 2 under a header that cannot be tapped. A tap
     * dismisses the list and passes the chosen tag and the full list to applyCorrectTags.
     */
    override fun showCorrectTags(tags: List<CorrectTag>) {
        val dialog = ListDialog(
            context,
            if (AppUtils.isNightTheme(App.instance)) SkinR.style.AppTheme_Dialog_Night else SkinR.style.AppTheme_Dialog
        )
        dialog.setShowCancel(true)
        val title = ListDialog.Item()
        title.setTextRes(R.string.book_error)
        title.setTextColorRes(R.color.colorGray4)
        title.setClickable(false)
        dialog.addItem(title)
        // 17 sp converted to pixels, used for every tag row.
        val textSize = ResUtils.sp2px(context, 17.0f)
        for (tag in tags.filter { it.classify.contains(2) }) {
            val item = ListDialog.Item()
            item.setId(tag.type)
            item.setText(tag.name)
            item.setTextSize(textSize)
            item.setTag(tag)
            dialog.addItem(item)
        }
        dialog.setOnItemClickListener { _, item ->
            dialog.dismiss()
            applyCorrectTags(tags, item.tag as CorrectTag)
        }
        dialog.show()
    }

    /**
     * In landscape, contentPaddingPx on both sides keeps the bottom menu clear of a side cutout.
     * Portrait uses no padding. Nothing happens before the menu is bound.
     */
    fun applyChapterPadding() {
        if (statusShown) {
            val activity = host
            if (activity.isPortrait) {
                activity.bottomMenuCard.setContentPadding(0, 0, 0, 0)
            } else {
                activity.bottomMenuCard.setContentPadding(contentPaddingPx, 0, contentPaddingPx, 0)
            }
        }
    }

    /**
     * Writes a LastReadBook under "last_read_book" in the default MMKV. Nothing is written when
     * the chapter list is null or chapterPos is outside it. A non-numeric chapter id is stored as
     * 0.
     */
    fun saveLastReadBook() {
        val collBook: CollBookBean? = pageLoader.collBook
        val list = collBook?.bookChapterList
        val chapterPos = pageLoader.chapterPos
        if (list != null && chapterPos >= 0 && chapterPos < list.size) {
            val chapter = list[chapterPos]
            val book = LastReadBook(pageLoader.collBook, chapter.id.toIntOrNull() ?: 0, chapterPos)
            MMKV.defaultMMKV().encode("last_read_book", book)
        }
    }

    /**
     * With a notch in portrait, the content view is padded down by the notch height. In all other
     * cases the top padding is 0.
     */
    fun applyStatusPadding() {
        if (statusShown) {
            if (StatusBarUtils.hasNotch(host) && host.isPortrait) {
                ViewUtils.setPaddingTop(host.readerContentView, StatusBarUtils.getNotchHeight(this))
            } else {
                ViewUtils.setPaddingTop(host.readerContentView, 0)
            }
        }
    }

    /**
     * 累计阅读时长，达到奖励条件时弹出领金币对话框
     */
    fun readTimeRecord(force: Boolean = false): ReaderInfo? {
        // Returns the stored ReaderInfo unchanged when paused, when timing is disabled, or when no
        // span has started.
        val readerInfo: ReaderInfo? = Global.getInstance().get(ReaderInfo::class.java)
        if (paused || !readTimingEnabled || readTimeStart == -1L) {
            return readerInfo
        }
        // Example: a start at 10:00:00.000 and now at 10:01:00.000 give a span of 60,000 ms.
        val currentTime = System.currentTimeMillis()
        // 一次阅读的时长
        val currentRead = currentTime - readTimeStart
        val info: ReaderInfo
        // The first record ever creates the ReaderInfo, using the span for both the today and
        // total times.
        if (readerInfo == null) {
            info = ReaderInfo()
            info.updateTodayReadTime(currentRead)
            info.totalReadTime = currentRead
            info.day = TimeUtils.getTodayTime()
            Global.getInstance().put(ReaderInfo::class.java, info)
        } else {
            info = readerInfo
            val beforeDate = info.day
            val today = TimeUtils.getTodayTime()
            info.totalReadTime = info.totalReadTime + currentRead
            // On a new day, today's time restarts at this span. The total keeps growing across
            // days.
            if (beforeDate != today) {
                info.updateTodayReadTime(currentRead)
                info.day = today
            } else {
                info.updateTodayReadTime(info.readTime + currentRead)
            }
            Global.getInstance().put(ReaderInfo::class.java, info)
        }
        if (!force) {
            if (AppConfig.getAppConfig().isReadRewardEnabled) {
                val todayReadTime = info.readTime
                val mustReadMinute = AppConfig.getAppConfig().readRewardMinutes
                // Example: readTime 1,500,000 ms is 25 whole minutes. With 10 minutes already
                // rewarded, alreadyReadMinute is 15.
                val alreadyReadMinute = todayReadTime / 1000 / 60 - info.rewardedMinutes

                if (!isReadRewardSuppressed()) {
                    logDebug(DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"))
                    val minutes = mustReadMinute.toLong()
                    // With readRewardMinutes 10 and 15 unrewarded minutes, the dialog opens. A
                    // setting below 1 does not trigger it.
                    if (1L <= minutes && alreadyReadMinute >= minutes) {
                        // Counting stops while the dialog is up. No second dialog is created while
                        // rewardDialog is set.
                        readTimingEnabled = false
                        if (rewardDialog == null) {
                            val dialog = ReadRewardDialog(context, {
                                host.finishReader(false)
                            }, onResult@{ receive ->
                                if (host.isDestroyed) {
                                    return@onResult
                                }
                                rewardDialog?.dismiss()
                                readTimingEnabled = true
                                // Only whole blocks are credited: 15 - 15 % 10 = 10, so
                                // rewardedMinutes goes from 10 to 20 and the 5 spare minutes count
                                // toward the next reward. The credit is applied before receive is
                                // checked.
                                val rewarded = alreadyReadMinute - alreadyReadMinute % mustReadMinute
                                info.rewardedMinutes = info.rewardedMinutes + rewarded
                                Global.getInstance().put(ReaderInfo::class.java, info)
                                // A logged-in user's reward is reported to the presenter.
                                // Otherwise the login offer appears.
                                if (receive) {
                                    if (User.isLogin()) {
                                        reportReward()
                                    } else {
                                        showLoginCoinDialog()
                                    }
                                }
                            })
                            dialog.setOnDismissListener {
                                rewardDialog = null
                            }
                            rewardDialog = dialog
                            dialog.show()
                        }
                    }
                }
            }
        }
        // The next span starts now, so the next call counts only the time after this one.
        readTimeStart = currentTime
        return info
    }

    /**
     * Keeps the card's current top padding, which initView set to the status bar height. Adds
     * cutout side padding in landscape, then applies the same rule to the bottom menu.
     */
    fun applyTopPadding() {
        val activity = host
        val contentPaddingTop = activity.topMenuCard.contentPaddingTop
        if (activity.isPortrait) {
            activity.topMenuCard.setContentPadding(0, contentPaddingTop, 0, 0)
        } else {
            activity.topMenuCard.setContentPadding(contentPaddingPx, contentPaddingTop, contentPaddingPx, 0)
        }
        applyChapterPadding()
    }

    fun reportReward() {
        host.presenter.receiveReward(11, 0, AppConfig.getAppConfig().readRewardCoin, true)
    }

    /**
     * Removes the pending screen-off task and forgets it, so scheduleKeepScreenOn builds a new
     * one.
     */
    fun clearScreenOffRunnable() {
        screenOffRunnable?.let {
            removeCallbacks(it)
            screenOffRunnable = null
        }
    }

    /**
     * For request code 2, a failure before any chapter list exists leaves nothing to read, so
     * showChapterError closes the reader. A failure after a list exists keeps that list.
     */
    override fun onRequestError(e: Throwable?, requestCode: Any?) {
        if (requestCode == 2) {
            if (pageLoader.collBook.bookChapterList == null) {
                showChapterError(e)
            }
        }
    }

    /**
     * 按阅读设置的息屏时间安排取消常亮
     */
    fun scheduleKeepScreenOn(force: Boolean = false) {
        // Does nothing unless onPageVisible turned scheduling on.
        if (!screenOffScheduled) {
            return
        }

        // Without force, calls less than 3 s after the last scheduling are dropped.
        if (!force && SystemClock.elapsedRealtime() - lastScreenOffTime < 3000) {
            return
        }

        // 获取系统息屏时间
        val screenOffTimeout = ScreenUtils.getScreenOffTimeout(this)

        // Example: a 5-minute setting and a 30,000 ms system timeout give 300,000 - 30,000 =
        // 270,000 ms. The keep-on flag is cleared then, and the system timeout covers the final 30
        // s.
        val delay = ReadSettingManager.getInstance().screenOffMinutes * 1000 * 60 - screenOffTimeout

        Log.i(logTag, (delay / 1000 / 60.0f).toString())
        if (delay > 0) {
            val runnable = screenOffRunnable ?: Runnable {
                keepScreenOnFlagOff()
                Log.i(logTag, "keepScreenOff")
            }.also { screenOffRunnable = it }
            postDelayed(runnable, delay.toLong())
            lastScreenOffTime = SystemClock.elapsedRealtime()

            keepScreenOnFlagOn()
        } else {
            // When the system timeout alone reaches the setting, the flag is cleared now and
            // scheduling stops. Example: a 1-minute setting against a 2-minute timeout gives
            // -60,000 ms.
            clearScreenOffRunnable()
            keepScreenOnFlagOff()
            screenOffScheduled = false
        }
    }

    /**
     * Copies the latest chapter, author and status into the host's book, then puts that bean back
     * into the intent extra "coll_book".
     */
    override fun onNovelDetail(novelDetail: NovelDetail) {
        host.mCollBookBean.apply {
            lastChapter = novelDetail.lastChapter
            author = novelDetail.author
            status = novelDetail.status
        }.let { host.intent.putExtra("coll_book", it) }
    }

    /**
     * Starts a download from the current chapter. Its callback adds the book to the shelf, stamped
     * with the current time, when it is not there yet.
     */
    private fun startCacheJob() {
        val service = downloadService
        if (service != null) {
            val activity = ContextCompat.getActivityByContext(this, Activity::class.java)
            service.startDownload(true, activity, pageLoader.collBook, pageLoader.chapterPos) {
                if (!pageLoader.collBook.isInBookshelf) {
                    pageLoader.collBook.addShelfTime = System.currentTimeMillis()
                    CollBookHelper.addToBookshelf(pageLoader.collBook)
                }
            }
        }
    }

    /**
     * Keeps the flag and the page view's listening state in step.
     */
    fun setListening(value: Boolean) {
        listening = value
        host.mPageView.setListening(value)
    }

    private fun onDownloadUpdate(download: BookDownload) {
        // Updates for other books are ignored.
        if (download.bookId != host.mBookId) {
            return
        }
        val textView = host.downloadStatusText
        textView.visibility = View.VISIBLE
        // While chapters remain, the label shows the downloading text, the current chapter's title
        // and a one-based count. Example: current 4 and end 10 show "(5/10)".
        if (download.current < download.end) {
            val text = ResUtils.getString(this, R.string.book_downloading3)
            val service = downloadService!!
            textView.text = text + service.getChapters(download)[download.current].title +
                    " (" + (download.current + 1) + "/" + download.end + ")"
        }
        notifyUiChanged()
    }

    /**
     * Shows this book's download state in the label, case by case: the running download shows its
     * progress. A finished download shows "downloaded" for 2 s, or is hidden at setup. A waiting
     * download shows the queued text. No download hides the label.
     */
    private fun refreshDownloadState(fromInit: Boolean) {
        val service = downloadService
        if (service != null) {
            service.whenReady {
                val download = getDownload(host.mBookId)
                val current = currentDownload
                val textView = host.downloadStatusText
                if (download != null) {
                    if (download == current) {
                        onDownloadUpdate(download)
                    } else if (download.current >= download.end) {
                        if (!fromInit) {
                            textView.text = ResUtils.getString(this@ReaderActivityView, R.string.book_downloaded)
                            textView.visibility = View.VISIBLE
                            postDelayed(Runnable { textView.visibility = View.GONE }, 2000L)
                        } else {
                            textView.visibility = View.GONE
                        }
                    } else {
                        textView.text = "排队中"
                        textView.visibility = View.VISIBLE
                    }
                } else {
                    textView.visibility = View.GONE
                }
                if (statusShown) {
                    ViewUtils.setText(host.downloadText, R.string.book_download)
                }
            }
        }
    }

    /**
     * Shows the error message, falling back to get_chapter_info_error, and closes the reader.
     */
    fun showChapterError(e: Throwable?) {
        ToastUtils.showText(context, ErrorUtils.getMessage(e, R.string.get_chapter_info_error))
        host.finishReader(false)
    }

    fun updateSeekProgress(progress: Int) {
        val activity = host
        // Example: progress 49 with max 99 gives 0.4949, shown as "49.5%".
        val percent = progress.toFloat() / activity.chapterSeekBar.max
        val text = NumberUtils.format(100.0f * percent, 1)
        activity.chapterPercentText.text = "$text%"
        // progress is used directly as an index into the chapter list.
        activity.chapterTitleText.text = pageLoader.collBook.bookChapterList[progress].title
        // Posted so the popup's width is measured first. The popup is centred over the thumb at
        // seekBarLeft + percent × bar width - half the popup width.
        activity.chapterProgressPopup.post {
            val popup = activity.chapterProgressPopup
            popup.visibility = View.VISIBLE
            popup.translationX = seekBarLeft + percent * activity.chapterSeekBar.width - popup.width / 2f
        }
    }

    /**
     * Asks the presenter for the chapter list of the host's book, source key and source name.
     */
    fun openReaderDownload() {
        val activity = host
        activity.presenter.loadChapterList(activity.mBookId, activity.sourceKey, activity.mCollBookBean.sourceName, 0)
    }

    private fun showMenuCleanup() {
        val current = dialog
        if (current != null && current.isShowing) {
        }
    }

    /**
     * Offers a login to collect the reading-reward coins. Confirm starts the login with request
     * code 100.
     */
    fun showLoginCoinDialog() {
        val dialog = ConfirmDialog(context,
            if (AppUtils.isNightTheme(App.instance)) {
                SkinR.style.AppTheme_Dialog_Night
            } else {
                SkinR.style.AppTheme_Dialog
            })
        dialog.apply {
            val coin = AppConfig.getAppConfig().readRewardCoin.toString()
            setTitle(SpannableString("登录领" + coin + "金币").apply {
                // The title starts with three fixed characters, so the span from 3 to 3 + coin
                // length colours the coin number. With coin "50" it covers indices 3 to 5.
                setSpan(ThemeColorSpan(), 3, coin.length + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            })
            setContent("领金币提示")
            setConfirmText("去登录")
            setCancelText(ResUtils.getString(this@ReaderActivityView, R.string.no))
            setOnConfirmClickListener {
                AppUtils.startLogin(context, 100)
                dialog.dismiss()
            }
            setOnCancelClickListener {
                dialog.dismiss()
            }
        }.show()
    }

    override fun onChapterList(chapters: List<SimpleChapterBean>) {
        // A null chapter list means this is the first load.
        val firstLoad = pageLoader.collBook.bookChapterList == null
        if (firstLoad) {
            scheduleScreenOff()
            // One guide at a time: a guide already up keeps its place (and the other waits for a later open).
            if (guideView == null && ScreenUtils.isFirstRead(context)) {
                // The guide is attached to the decor view, faded in from alpha 0.1, and a tap
                // dismisses it.
                val group = getDecorView() as ViewGroup
                val view = LayoutInflater.from(context).inflate(R.layout.layout_reader_guide, group, false)
                group.addView(view)
                guideView = view
                view.alpha = 0.1f
                view.animate().alpha(1.0f).start()
                view.setOnClickListener { dismissGuide() }
            }
        }
        val collBook = pageLoader.collBook
        // The list is stored on the book and passed to the download service and the loader before
        // any jump, because the jumps below index into it.
        collBook.bookChapterList = chapters as List<BookChapterBean>
        val service = getService(DownloadService::class.java)
        if (service != null) {
            service.updateCollBook(pageLoader.collBook)
        }
        pageLoader.refreshChapterList()
        // After a source switch the position is kept but clamped to the new list. Example:
        // position 80 with 50 chapters becomes 49.
        if (sourceReload) {
            sourceReload = false
            pageLoader.skipToChapter(pageLoader.chapterPos.coerceAtMost(chapters.size - 1))
        }
        // On first load, an initial chapter id found in the list overrides the initial position.
        // Ids are compared as strings.
        var chapterPos = host.initialChapterPos
        val chapterId = host.initialChapterId
        if (firstLoad && chapterId != -1) {
            val id = chapterId.toString()
            val index = chapters.indexOfFirst { it.id == id }
            if (index != -1) {
                chapterPos = index
            }
        }
        // Jumps only to a position inside the list. -1 leaves the loader where it is.
        if (firstLoad && chapterPos != -1 && chapterPos < chapters.size) {
            pageLoader.skipToChapter(chapterPos)
        }
        pageLoaderListener?.invoke(chapters as List<BookChapterBean>, pageLoader.collBook)
        if (statusShown) {
            host.chapterSeekBar.max = chapters.size - 1
            // The thumb is moved only when the user is not dragging it.
            if (!trackingSeekBar) {
                host.chapterSeekBar.progress = pageLoader.chapterPos
            }
        }
        // Reading time starts from the moment the list arrives.
        if (firstLoad) {
            readTimeStart = System.currentTimeMillis()
            clearPendingPostCallbacks()
        }
        // Repeated calls add the download listener only once, and they refresh the label each
        // time.
        registerDownloadListener()
    }

    /**
     * Creates the listener on the first call and returns the same one afterwards. Every download
     * event refreshes the label.
     */
    private fun downloadManagerBinder(): DownloadService.DownloadListener {
        var listener = downloadManager
        if (listener == null) {
            listener = object : DownloadService.DownloadListener {
                override fun onChapterDownloaded(
                    bookDownload: BookDownload,
                    currentChapterBean: BookChapterBean,
                    finishCount: Int,
                    totalCount: Int,
                    success: Boolean
                ) {
                    onDownloadUpdate(bookDownload)
                }

                override fun onDownloadFinished(bookDownload: BookDownload) {
                    onDownloadUpdate(bookDownload)
                }

                override fun onDownloadListChanged() {
                    refreshDownloadState(false)
                }
            }
            downloadManager = listener
        }
        return listener
    }

    fun showStatusBarFlags() {
        val window = host.window
        // Restores the snapshot taken by hideStatusBarFlags. If the bars were never hidden, the
        // value is still -1 and the flags are already the normal ones.
        if (systemUiVisibility != -1) {
            window.decorView.systemUiVisibility = systemUiVisibility
        }
        // Reapplies the notch padding, since the bars have changed.
        applyStatusPadding()
    }

    fun showGuide2IfNeeded() {
        // Shows the second guide only when no guide is up and the settings say guide 3 is due.
        if (guideView == null && ReadSettingManager.getInstance().shouldShowGuide(3)) {
            val viewGroup = getDecorView() as ViewGroup
            val guide2 = LayoutInflater.from(context)
                .inflate(R.layout.layout_reader_guide2, viewGroup, false)
            viewGroup.addView(guide2)
            guideView = guide2
            guide2.alpha = 0.1f
            guide2.animate().alpha(1.0f).start()
            guide2.setOnClickListener { dismissGuide() }
        }
    }

    fun showBottomSettingsMenu() {
        // Hides the menus first, then opens the settings dialog with the loader, the ad helper and
        // a callback that rotates the screen.
        toggleBottomMenu()
        ReaderBottomMenuDialog(this@ReaderActivityView).apply {
            setSwitchScreenOrientationListener {
                rotateScreen()
            }

            setPageLoader(pageLoader)

            setBottomAdvHelper(advHelper)
            show()
        }
    }

    fun showMenu() {
        // The first call only binds the views and sets padding. It then posts itself to run after
        // layout, when the menu heights exist for the animators' start values.
        if (!statusShown) {
            statusShown = true
            bindViews()
            host.mLlBottomMenu.post { showMenu() }
            applyChapterPadding()
            return
        }
        // Calls made while an animation runs are ignored, so start and reverse do not overlap.
        if (titleAnimator?.isRunning == true || bottomAnimator?.isRunning == true) {
            return
        }
        host.chapterSeekBar.progress = pageLoader.chapterPos
        val activity = host
        // Setting isFullScreen to false restores the system bars before the menus slide in.
        isFullScreen = false
        var topAnimator = titleAnimator
        if (topAnimator == null) {
            topAnimator = ObjectAnimator.ofFloat(
                activity.topMenuCard, View.TRANSLATION_Y,
                -activity.topMenuCard.height.toFloat(), 0.0f
            )
            topAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    activity.topMenuCard.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    topMenuShown = !topMenuShown
                    if (!topMenuShown) {
                        activity.topMenuCard.visibility = View.GONE
                    }
                }
            })
            titleAnimator = topAnimator
        }
        topAnimator!!.start()
        // The add-to-shelf card slides in from the right only when the book is not on the shelf.
        if (!CollBookHelper.isInBookshelf(activity.mBookId)) {
            activity.addBookshelfCard.visibility = View.VISIBLE
            ObjectAnimator.ofFloat(
                activity.addBookshelfCard, View.TRANSLATION_X,
                activity.addBookshelfCard.width.toFloat(), 0.0f
            ).start()
        }
        var menuAnimator = bottomAnimator
        if (menuAnimator == null) {
            // The bottom menu starts one bottomMenuCard height below its resting place and slides
            // up to 0.
            menuAnimator = ObjectAnimator.ofFloat(
                activity.mLlBottomMenu, View.TRANSLATION_Y,
                activity.bottomMenuCard.height.toFloat(), 0.0f
            )
            menuAnimator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    activity.mLlBottomMenu.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    bottomMenuShown = !bottomMenuShown
                    if (!bottomMenuShown) {
                        activity.mLlBottomMenu.visibility = View.GONE
                    }
                }
            })
            bottomAnimator = menuAnimator
        }
        menuAnimator!!.start()
    }

    /**
     * With no connection, only a toast is shown.
     */
    private fun requestDownload() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils.show(context, R.string.download_network_error_default_error_msg)
            return
        }
        // The callback starts the download, or defers it to onPageVisible when paused.
        requestGatedDownload(host) {
            if (!paused) {
                startCacheJob()
            } else {
                // When the ad closes while paused, the download waits until onPageVisible.
                pendingDone = { startCacheJob() }
            }
        }
    }

    override fun onClick(v: View) {
        val activity = host
        when (v.id) {
            R.id.ll_setting -> showBottomSettingsMenu()

            R.id.ib_menu -> {
                // The bookmark at the current chapter and page, if one exists, is passed to the
                // popup and to toggleBookmark.
                val bookmark = CollBookHelper.findBookmark(host.mBookId, pageLoader.chapterPos, pageLoader.pagePos)
                var paddingRight = 0
                if (!activity.isPortrait) {
                    paddingRight = contentPaddingPx
                }
                val bottom = ViewUtils.getWindowRect(v).bottom
                // The popup opens 9 dp below the button's bottom edge in window coordinates. In
                // landscape it is inset on the right by the cutout padding.
                val y = ResUtils.dp2px(activity, 9.0f) + bottom
                ReaderMorePopup(
                    activity, y, paddingRight, pageLoader.collBook, bookmark,
                    { toggleBookmark(bookmark) },
                    { toggleBottomMenu() },
                    { activity.showBookDetail() }
                ).show()
            }

            R.id.ll_catelog -> {
                showCatalog()

                if (sourceSelectorInflated) {
                    activity.sourceDrawerView.visibility = View.GONE
                }

                activity.catalogDrawerView.visibility = View.VISIBLE
                toggleBottomMenu()
                activity.drawerLayout.openDrawer(Gravity.LEFT)
                // Gives the catalog listeners the book and the current chapter position.
                collBookListener?.invoke(pageLoader.collBook)
                progressListener?.invoke(pageLoader.chapterPos)
            }

            R.id.ll_download -> {
                val service = downloadService
                if (service != null) {
                    // The download starts only once the service is ready. The menus are hidden at
                    // once either way.
                    service.whenReady {
                        requestDownload()
                    }
                }
                toggleBottomMenu()
            }

            R.id.tv_pre_chapter -> {
                // The seek bar and the popup follow the skipped chapter.
                pageLoader.skipPreChapter()
                syncPageProgress()
            }

            R.id.tv_next_chapter -> {
                pageLoader.skipNextChapter()
                syncPageProgress()
            }

            R.id.ib_back -> host.finishReader()

            R.id.ll_skin_switch -> {
                // Only the "night" and "light" skins toggle. Any other skin stays, but the
                // loader's night mode is still re-read.
                if ("night" == SkinUtils.getCurrentSkin()) {
                    SkinUtils.changeSkin("light")
                    showNightSwitch(1)
                } else if ("light" == SkinUtils.getCurrentSkin()) {
                    SkinUtils.changeSkin("night")
                    showNightSwitch(2)
                }
                // The open page and the label follow at once.
                pageLoader.setNightMode(SkinUtils.isNight())
                refreshReadTimeViews()
            }

            R.id.ib_listen -> {
                if (isTtsPlaying) return
                toggleBottomMenu()
            }

            R.id.cv_add_bookshelf -> {
                CollBookHelper.addToBookshelf(pageLoader.collBook)
                ToastUtils.showText(activity, "成功加入书架")
                toggleBottomMenu()
            }

            R.id.ib_retry -> {
                // A missing list or an out-of-range position is ignored, so the reload still runs.
                try {
                    val chapterId = pageLoader.collBook.bookChapterList[pageLoader.chapterPos].id
                    CollBookHelper.clearChapterCache(activity.mBookId, chapterId)
                } catch (e: Throwable) {
                }
                pageLoader.reloadChapter()
            }
        }
    }

    /**
     * Only drags update the popup. Changes made in code do not.
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            updateSeekProgress(progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
        updateSeekProgress(seekBar.progress)
        trackingSeekBar = true
    }

    /**
     * The jump happens only on release, so a drag across many chapters loads just the last one.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        host.chapterProgressPopup.visibility = View.INVISIBLE
        trackingSeekBar = false
        pageLoader.skipToChapter(seekBar.progress)
    }

    override fun onNovelDetailWithChapters(chapters: NovelDetailWithChapters?) {
        val list: List<SimpleChapterBean>? = chapters?.chapters
        if (chapters != null && list != null) {
            // The refreshed detail is used only when it has more chapters than the book knows. The
            // list is then replaced and the reader moves to the next page. Otherwise, or when the
            // result or its list is null, the reading-record page opens.
            if (pageLoader.collBook.chapterCount < list.size) {
                val detail = chapters.novelDetail
                if (detail != null) {
                    onNovelDetail(detail)
                }
                onChapterList(list)
                pageLoader.skipToNextPage()
            } else {
                openReadingRecord()
            }
        } else {
            openReadingRecord()
        }
    }

    fun removePauseReadTimeCallback() {
        removeCallbacks(pauseReadTimeRunnable)
    }

    /**
     * A null bookmark means add one at the current place. A non-null bookmark is removed.
     */
    private fun toggleBookmark(bookmark: Bookmark?) {
        if (bookmark == null) {
            val activity = host
            // In scroll mode the bookmark comes from the current view holder. That holder must be
            // a ScrollPageAdapter.ViewHolder whose item status is 1 and whose chapter is set.
            if (pageLoader.pageMode == PageMode.SCROLL) {
                val holder = activity.mPageView.scrollHelper.currentViewHolder
                if (holder is ScrollPageAdapter.ViewHolder) {
                    val chapter = holder.currentChapter
                    if (holder.readScrollItem.status != 1 || chapter == null) {
                        ToastUtils.show(activity, R.string.listen_not_ready)
                        return
                    }
                    var line = activity.mPageView.scrollHelper.currentPosition - 1
                    if (line < 0) {
                        line = 0
                    }
                    val chapterPos = pageLoader.chapterPos
                    val pagePos = activity.mPageView.scrollHelper.currentPosition - 1
                    val title = chapter.title
                    val page: TxtPage? = holder.contentPage
                    val scrollPage = page as? ScrollTxtPage
                    // Content text comes only from a ScrollTxtPage. Any other page gives an empty
                    // string.
                    val content = scrollPage?.let { BookmarkUtils.getScrollPageContent(it, line) } ?: ""
                    CollBookHelper.addBookmark(activity.mBookId, Bookmark(chapterPos, pagePos, title, content))
                    ToastUtils.show(activity, R.string.add_bookmarked)
                } else {
                    ToastUtils.show(activity, R.string.current_page_add_bookmark_not)
                }
                return
            }
            val page = pageLoader.curPage
            // In page modes the page must be fully loaded and must have content.
            if (page != null && pageLoader.pageStatus == PageLoader.STATUS_FINISH) {
                if (!page.hasContent()) {
                    ToastUtils.show(activity, R.string.current_page_add_bookmark_not)
                    return
                }
                val newBookmark = Bookmark(
                    pageLoader.chapterPos, pageLoader.pagePos, page.title,
                    BookmarkUtils.getPageContent(page)
                )
                CollBookHelper.addBookmark(activity.mBookId, newBookmark)
                ToastUtils.show(activity, R.string.add_bookmarked)
                return
            }
            ToastUtils.show(activity, R.string.listen_not_ready)
            return
        }
        val activity = host
        CollBookHelper.removeBookmark(activity.mBookId, bookmark)
        ToastUtils.show(activity, R.string.remove_bookmarked)
    }

    /**
     * Sets up the reader: the page loader, the insets listener, the drawer lock, menu padding,
     * click targets, brightness, the chapter-list request, the bookshelf listener, optional ads
     * and the Global observers.
     */
    override fun initView() {
        val activity = host
        initPageLoader()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            // On each insets pass from API 28 up, contentPaddingPx becomes the larger of the
            // cutout's left and right safe insets. The menu and status padding are then reapplied
            // before the default handling.
            activity.window.decorView.setOnApplyWindowInsetsListener { v, insets ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    val cutout = insets.displayCutout
                    if (cutout != null) {
                        contentPaddingPx = max(cutout.safeInsetLeft, cutout.safeInsetRight)
                    }
                }
                applyTopPadding()
                applyStatusPadding()
                v.onApplyWindowInsets(insets)
            }
        }
        // The drawer is locked closed, so it opens only through openDrawer calls.
        activity.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The top menu is padded by the status bar height, and the add-to-shelf card moves
            // down by the same amount.
            val statusBarHeight = StatusBarUtils.getStatusBarHeight(activity)
            activity.topMenuCard.setContentPadding(0, statusBarHeight, 0, 0)
            val card = activity.addBookshelfCard
            ViewUtils.setMarginTop(card, ViewUtils.getMarginTop(card) + statusBarHeight)
        }
        activity.addBookshelfCard.setOnClickListener(this)
        activity.menuButton.setOnClickListener(this)
        BrightnessUtils.setBrightness(activity, ReadSettingManager.getInstance().brightness)
        activity.bindClickListener(R.id.ib_back, this)
        activity.retryButton.setOnClickListener(this)

        openReaderDownload()

        CollBookHelper.addBookshelfListener(bookshelfListener, false)
        val config = AppConfig.getAppConfig()
        if (config.isReaderAdEnabled && activity.isPortrait) {
            val helper = PageAdHelper(activity.adContainer, pageReadyFlagProvider)
            helper.attach(activity.mPageView)
            helper.start()
            advHelper = helper
            pageLoader.setAdHelper(helper)
        }
        activity.onReaderReady()

        // A change to User, UserIndex or AppConfig runs the timing tick 3 s later.
        observe(this, User::class.java, Global.OnChangeListener<User> { _, _ ->
            postDelayed(obtainReadTimingRunnable(), 3000L)
        }, false)

        observe(this, UserIndex::class.java, Global.OnChangeListener<UserIndex> { _, _ ->
            postDelayed(obtainReadTimingRunnable(), 3000L)
        }, false)

        observe(this, AppConfig::class.java, Global.OnChangeListener<AppConfig> { _, _ ->
            postDelayed(obtainReadTimingRunnable(), 3000L)
        }, false)
    }

    /**
     * Captures the whole window as a bitmap and passes it to NightSwitchActivityReader for the
     * switch. If the capture fails or gives nothing, the theme is switched directly.
     */
    fun showNightSwitch(theme: Int) {
        var bitmap: Bitmap? = null
        try {
            val activity = ContextCompat.getActivityByContext(this)
            val decorView = activity?.window?.decorView
            if (decorView != null) {
                bitmap = ViewUtils.createBitmap(decorView, false)
            }
        } catch (throwable: Throwable) {
        }
        if (bitmap != null) {
            NightSwitchActivityReader.start(context, bitmap, theme)
        } else {
            SkinSwitcher.getInstance().switchMode(theme)
        }
    }

    override fun finishChapter(current: TxtChapter) {
        pageLoader.onChapterLoaded(current)
    }

    /**
     * Creates the timing runnable once. When it runs it calls scheduleScreenOff, which posts it
     * again, and that is what forms the loop.
     */
    private fun obtainReadTimingRunnable(): Runnable {
        var runnable = readTimingRunnable
        if (runnable == null) {
            runnable = Runnable { scheduleScreenOff() }
            readTimingRunnable = runnable
        }
        return runnable
    }

    /**
     * In portrait this requests sensor landscape; otherwise it requests portrait. The choice is
     * also saved in the reading settings. When any reader ad type is enabled, the activity is
     * recreated.
     */
    fun rotateScreen() {
        host.run {
            // Sensor landscape or portrait; the choice is also saved as the reading setting.
            val orientation = if (isPortrait) {
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
            requestedOrientation = orientation
            ReadSettingManager.getInstance().setOrientation(orientation)

            if (AppConfig.getAppConfig().isReaderAdEnabled || AppConfig.getAppConfig().isReaderInsertAdEnabled ||
                AppConfig.getAppConfig().isReaderBottomAdEnabled) {
                recreate()
            }
        }
    }

    override fun errorChapter() {
        pageLoader.onChapterLoadError()
    }

    /**
     * Fetches the book's sources once and fills the adapter when data arrives. Errors are only
     * printed.
     */
    fun initSourceSelector() {
        if (!sourceSelectorInitialized) {
            val activity = host
            sourceSelectorInitialized = true
            ApiModel.api.readerSources(activity.mBookId).subscribe({ result ->
                result.data?.let { activity.sourceAdapter.replaceAll(it) }
            }, { it.printStackTrace() })
        }
    }

    private fun showStatusAndAnimate(): Boolean {
        // Only when both animators exist and both menus are shown does a tap hide them.
        // canOpenMenu's result is then inverted.
        if (titleAnimator != null && bottomAnimator != null && topMenuShown && bottomMenuShown) {
            return !canOpenMenu()
        }
        showMenu()
        return false
    }

    private fun dismissGuide(): Boolean {
        val view = guideView
        if (view != null) {
            // Cleared before the fade, so another guide can appear at once. The view leaves the
            // decor view after fading out. Returning true lets the caller treat the tap or back
            // press as handled.
            guideView = null
            view.animate().alpha(0.0f).setListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    (getDecorView() as ViewGroup).removeView(view)
                    guideView = null
                }
            }).start()
            return true
        }
        return false
    }

    /**
     * Moves the seek bar and the popup to the loader's chapter after a chapter skip.
     */
    fun syncPageProgress() {
        val chapterPos = pageLoader.chapterPos
        host.chapterSeekBar.progress = chapterPos
        updateSeekProgress(chapterPos)
    }

    fun hideStatusBarFlags() {
        val window = host.window
        // API 19 and up get immersive-sticky fullscreen. Older versions get the plain hide flags
        // plus low profile.
        val systemUIVisibility = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            (
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    )
        } else {
            (
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    or View.SYSTEM_UI_FLAG_FULLSCREEN
                    or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_LOW_PROFILE
                    )
        }
        // Only the first hide saves the flags, so showStatusBarFlags restores the state from
        // before fullscreen, not a fullscreen state.
        if (systemUiVisibility == -1) {
            systemUiVisibility = window.decorView.systemUiVisibility
        }
        window.decorView.systemUiVisibility = systemUIVisibility
    }

    /**
     * 记录阅读时长并安排下一次计时
     */
    private fun scheduleScreenOff() {
        // One tick of the reading loop: records the span, which may open the reward dialog, passes
        // the tick to onReadTimeTick, and posts the same runnable again one interval later.
        readTimeRecord()
        logDebugWithTag("2", DateUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss"))
        onReadTimeTick(host)
        val delay = readTimeInterval
        postDelayed(obtainReadTimingRunnable(), delay)
    }

    /**
     * 隐藏菜单，返回 true 表示菜单正在或已被隐藏
     */
    fun toggleBottomMenu(): Boolean {
        // Returns false before the menus are bound, and true while an animation runs. When the
        // bottom menu is visible, it enters fullscreen, reverses both animators, slides the shelf
        // card out and returns true. Otherwise it returns false.
        if (!statusShown) {
            return false
        }
        if (titleAnimator?.isRunning == true || bottomAnimator?.isRunning == true) {
            return true
        }
        if (host.mLlBottomMenu.visibility == View.VISIBLE) {
            host.chapterProgressPopup.visibility = View.GONE
            val activity = host
            isFullScreen = true
            titleAnimator?.reverse()
            bottomAnimator?.reverse()
            val animator = ObjectAnimator.ofFloat(
                activity.addBookshelfCard, View.TRANSLATION_X,
                0.0f, activity.addBookshelfCard.width.toFloat()
            )
            if (activity.addBookshelfCard.visibility == View.VISIBLE) {
                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        activity.addBookshelfCard.visibility = View.GONE
                    }
                })
                animator.start()
            }
            return true
        }
        return false
    }

    /**
     * 是否拦截翻页操作
     */
    fun shouldInterceptPage(prev: Boolean, continueFlip: Int): Boolean {
        // Applies only to page modes other than scroll. The turn is taken here only when the
        // chapter is loaded, nothing is listening or playing, and no drawer or menu is open.
        // continueFlip 0 turns one page; other values return true without turning.
        if (pageLoader.pageMode != PageMode.SCROLL) {
            if (pageLoader.pageStatus == PageLoader.STATUS_FINISH && !listening && !host.drawerLayout.isDrawerOpen(Gravity.LEFT) &&
                !bottomMenuShown && !topMenuShown && !isTtsPlaying) {
                if (continueFlip == 0) {
                    if (prev) {
                        pageLoader.skipToPrePage()
                    } else {
                        pageLoader.skipToNextPage()
                    }
                }
                return true
            }
        }
        return false
    }

    /**
     * Adds the single listener once the service is ready, then shows the current state. Repeated
     * calls add the listener only once.
     */
    fun registerDownloadListener() {
        val service = downloadService
        if (service != null) {
            service.whenReady {
                if (downloadManager == null) {
                    addDownloadListener(downloadManagerBinder(), false)
                }
                refreshDownloadState(true)
            }
        }
    }

    fun updateListenState(enabled: Boolean) {}

    private fun onChapterChangedOnPage(pos: Int) {}

    /**
     * Stores the chosen source on the host, on the book and in the shelf database, refreshes the
     * source list and closes the drawers.
     */
    fun onSourceSelected(bookSource: BookSource, reload: Boolean) {
        val activity = host
        activity.currentSource = bookSource
        activity.sourceKey = bookSource.id
        activity.mCollBookBean.source = bookSource.id
        activity.mCollBookBean.sourceName = bookSource.name
        BookShelfDb.instance.findBook(activity.mBookId)?.let { it.source = bookSource.id; it.sourceName = bookSource.name; BookShelfDb.updateBook(it) }
        activity.sourceAdapter.notifyDataSetChanged()
        activity.drawerLayout.closeDrawers()
        // On reload, the cached text for each chapter's link is cleared and the chapter list is
        // requested again. sourceReload makes onChapterList keep the clamped position.
        if (reload) {
            // The cache keeps the text under the chapter ids, which the sources share.
            pageLoader.chapters.forEach { CollBookHelper.clearChapterCache(activity.mBookId, it.link) }
            sourceReload = true
            activity.presenter.loadChapterList(activity.mBookId, bookSource.id, bookSource.name, 0)
        }
    }

    /** The next chapter list is a new source's: the reader opens its chapter afresh. */
    private var sourceReload = false

    private fun clearPendingPostCallbacks() {}

    override fun notifyUiChanged() {
    }

    // ---- what reader/unlock keeps on the view: its dialogs and the interval ad's state

    private var unlockDialog: Dialog? = null

    /**
     * The interval-ad dialog. newAdShowing follows it when it is set through setNewAdDialog.
     */
    private var newAdDialog: Dialog? = null

    /**
     * True while the interval ad is loading, as set through setNewAdLoading.
     */
    private var newAdLoading = false

    private var newAdShowing = false

    fun getUnlockDialog(): Dialog? = unlockDialog

    fun setUnlockDialog(dialog: Dialog?) {
        unlockDialog = dialog
    }

    fun getNewAdDialog(): Dialog? = newAdDialog

    fun setNewAdDialog(dialog: Dialog?) {
        newAdDialog = dialog
        // A non-null dialog marks the ad as showing; clearing the dialog marks it as not showing.
        newAdShowing = dialog != null
    }

    fun isNewAdLoading(): Boolean = newAdLoading

    fun setNewAdLoading(loading: Boolean) {
        newAdLoading = loading
    }

    fun setNewAdShowing(showing: Boolean) {
        newAdShowing = showing
    }

    /** The interval ad was watched: the reward goes to the user like the reading reward. */
    fun receiveAdReward() = reportReward()

    /** Not logged in: the login offer. */
    fun showLoginTip() = showLoginCoinDialog()
}
