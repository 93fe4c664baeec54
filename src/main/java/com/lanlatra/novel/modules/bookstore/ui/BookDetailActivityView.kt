/*
 * Drives a book detail screen for its host activity. onCreate asks the host's detailNavigator for
 * the novel detail, and the presenter answers through showNovelDetail, onError and
 * onDownloadCollBook. Each delivered detail refreshes the pager fragments, tags, popularity and
 * update time, then calls bindActions, which attaches click handlers and the bookshelf and
 * download listeners once. onDestroy wires the static UI (status-bar padding, tab indicator,
 * toolbar tint, header-collapse status-bar flags) and registers for login and logout bus events,
 * which rerun onCreate. In open-reader mode the detail only launches the reader route and the host
 * finishes.
 */
package com.lanlatra.novel.modules.bookstore.ui

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.CharacterStyle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.AppBarLayout
import com.lanlatra.basic.ui.ViewAssistant
import com.lanlatra.basic.ui.context
import com.lanlatra.basic.util.ViewUtils
import com.lanlatra.basic.util.registerSubscriber
import com.lanlatra.novel.modules_bookstore.R
import com.lanlatra.novel.sharebean.BookDownload
import com.lanlatra.novel.sharebean.NovelDetail
import com.lanlatra.novel.sharebean.reader.BookChapterBean
import com.lanlatra.novel.sharebean.reader.CollBookBean
import com.lanlatra.repository.bean.AppConfig
import app.ads.AdError
import app.ads.AdManager
import app.ads.BaseRewardAd
import com.lanlatra.basic.dialog.ConfirmDialog
import g.app.basic.glide.GlideApp
import com.lanlatra.basic.glide.options.GlideRequestOptions
import g.app.basic.image.GlideDrawableTarget
import com.lanlatra.basic.network.NetworkUtils
import com.lanlatra.basic.service.getService
import g.app.basic.service.runSafely
import g.app.basic.service.withService
import app.common.core.ui.LoadingController
import com.lanlatra.basic.util.ContextCompat
import com.lanlatra.basic.util.DpUtil
import com.lanlatra.basic.util.ImageLoadUtils
import com.lanlatra.basic.util.NightModeUtils
import com.lanlatra.basic.util.StatusBarUtils
import app.core.common.util.TextFormatUtils
import com.lanlatra.common.util.TimeFormatUtils
import com.lanlatra.basic.util.ToastUtils
import app.basic.util.WindowUtils
import g.app.basic.util.formatDecimal
import com.lanlatra.basic.util.lazyAtUI
import app.reader.time.BookShelfDb
import g.q.g.g.b.rank.listener.clickListener
import lib.app.novel.modules.bookstore.presenter.BookStoreView
import g.app.module.tab.IndicatorTitleView
import g.app.module.widget.indicator.line.IndicatorLineView
import g.app.service.api.DownloadManager
import g.app.service.api.ShareService
import g.app.toolbar.ToolbarUtils
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import jp.wasabeef.glide.transformations.BlurTransformation
import lib.app.context.AppContext
import com.hwangjr.rxbus.RxBus
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

class BookDetailActivityView(activity: BookDetailActivity) : ViewAssistant<BookDetailActivity>(activity),
    View.OnClickListener, BookStoreView {

    /**
     * Stays true until the first showNovelDetail call. The header views and cover images are
     * filled only on that call, and the flag is also passed to detailFragment.setNovelDetail.
     */
    private var isFirstLoad = true

    /**
     * Nullable and always used through ?., so every download feature here does nothing when the
     * service is not found.
     */
    private val downloadManager: DownloadManager? by lazyAtUI {
        getService(DownloadManager::class.java)
    }

    /**
     * 是否需要绑定监听事件
     */
    private var bindingsPending = true

    private val shareService by lazy {
        getService(ShareService::class.java)
    }

    /**
     * Assigned in showNovelDetail before bindActions runs. The share, reader and bookshelf
     * handlers that read it are attached only in bindActions, so it is set before any of them can
     * fire.
     */
    private lateinit var mDetail: NovelDetail

    /**
     * Also rerun by onLoginStatusChange, so a login change reloads the detail through the same
     * presenter path.
     */
    override fun onCreate() {

        host.detailNavigator.loadNovelDetail(
            host.bookId,
            null,
            host.bookSourceId,
            true
        )

        // The loading overlay stays up until showNovelDetail hides it, or until onError finishes
        // the host.
        if (host.shouldOpenReader()) {
            LoadingController.showLoading(host)
        }
    }

    /**
     * Called after every showNovelDetail, but the bindingsPending guard makes the body run only
     * once. It enables the reader button and attaches the share, bookshelf and download handlers.
     */
    private fun bindActions() {
        if (!bindingsPending) {
            return
        }
        bindingsPending = false
        host.ibShare.setOnClickListener(this)
        host.tvStartReader.isEnabled = true
        host.tvStartReader.setOnClickListener(this)
        // The button's selected state comes from isCollected right away. The listener then
        // re-checks it whenever the collected-book list changes, so add and remove in onClick are
        // reflected without extra code. The listener is kept in onCollBooks so unbindActions can
        // remove the same instance.
        BookShelfDb.instance.runSafely {
            setBookshelfState(isCollected(host.bookId.toString()))
            host.tvAddBookshelf.setOnClickListener(this@BookDetailActivityView)
            val listener: (MutableList<CollBookBean>) -> Unit = {
                setBookshelfState(isCollected(host.bookId.toString()))
            }
            onCollBooks = listener
            addListener(listener, false)
        }
        // A non-null downloadListener marks the listener as registered. The first
        // updateDownloadState call renders the button for any download that is already running.
        if (downloadListener == null) {
            val listener = BookDownloadListener()
            downloadListener = listener
            downloadManager?.addListener(listener)
            host.tvDownload.isEnabled = true
            updateDownloadState(downloadManager?.currentDownload(), true)
        }
        host.tvDownload.setOnClickListener(this)
    }

    /**
     * Removes the listeners added in bindActions. The fields stay set and bindingsPending stays
     * false, so a later bindActions call will not register them again.
     */
    fun unbindActions() {
        BookShelfDb.instance.runSafely {
            onCollBooks?.let { removeListener(it) }
        }
        downloadListener?.let {
            downloadManager?.removeListener(it)
        }
    }

    /**
     * The back and publish listeners are attached in onDestroy; all other ids are handled only
     * after bindActions has attached them.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.id_activity_publish -> clickListener?.invoke(v)
            R.id.ib_back -> host.onBackPressed()
            R.id.tv_start_reader -> {
                // While previewing, the start button acts as a back press instead of opening the
                // reader.
                if (host.isPreviewing) {
                    host.onBackPressed()
                    return
                }
                // A null or empty chapter list means the catalog is not loaded yet, so the reader
                // is not opened.
                if (mDetail.getChapterList().isNullOrEmpty()) {
                    ToastUtils.showToast(this, "请等待章节加载完成")
                } else {
                    val postcard = ARouter.getInstance().build("/reader/detail")
                    postcard.withLong("book_id", host.bookId)
                    postcard.withParcelable("coll_book", mDetail.getCollBook())
                    postcard.navigation(host)
                }
            }
            R.id.ib_share -> {
                withService(ShareService::class.java) {
                    it.share(host, mDetail.getCollBook())
                }
            }

            // The same chapter check guards the shelf toggle, because the stored CollBook comes
            // from mDetail.
            R.id.tv_add_bookshelf -> {
                if (mDetail.getChapterList().isNullOrEmpty()) {
                    ToastUtils.showToast(this, "请等待章节加载完成")
                    return
                }

                BookShelfDb.instance.runSafely {
                    // The view's selected flag, set by setBookshelfState, stands for the current
                    // shelf state. After add or remove, the bookshelf listener flips the button.
                    if (v.isSelected) {
                        remove(host.bookId.toString())
                        ToastUtils.showToast(this@BookDetailActivityView, "移除成功")
                    } else {
                        add(mDetail.getCollBook())
                        ToastUtils.showToast(this@BookDetailActivityView, "成功加入书架")
                    }
                }
            }

            // The network is checked first. If the app config requires an ad, a confirm dialog
            // leads to onClickWatchAd; otherwise the download is requested directly through
            // stopReading.
            R.id.tv_download -> {
                if (!NetworkUtils.isNetworkAvailable()) {
                    ToastUtils.showToastRes(context, R.string.download_network_error_default_error_msg)
                    return
                }
                val model = AppConfig.getAppConfig()
                if (model.isDownloadNeedAd()) {
                    // The dialog theme follows night mode as read from the application context.
                    val dialog = ConfirmDialog(
                        context,
                        if (NightModeUtils.isNightMode(AppContext.get())) com.lanlatra.simple_skin_lib.R.style.AppTheme_Dialog_Night else com.lanlatra.simple_skin_lib.R.style.AppTheme_Dialog
                    )
                    dialog.setTipsTitle(DpUtil.getString(this, R.string.tips))
                    dialog.setConfirmText(DpUtil.getString(this, R.string.ok))
                    dialog.setCancelText(DpUtil.getString(this, R.string.no))
                    dialog.setOnConfirmClickListener(View.OnClickListener {
                        dialog.dismiss()
                        onClickWatchAd()
                    })
                    dialog.setOnCancelClickListener(View.OnClickListener {
                        dialog.dismiss()
                    })
                    dialog.setTitle("缓存漫画需要观看视频,是否观看")
                    dialog.show()
                } else {
                    stopReading()
                }
            }
        }
    }

    /**
     * Counts ad closes without a reward and is kept across ad loads. Example: two unrewarded
     * closes raise it to 1 and then 2, each showing a hint. On the third close the check 2 < 2
     * fails, so it resets to 0 and the download is requested anyway.
     */
    private var rewardAttempts = 0
    /**
     * Reports an adClick, shows loading and loads the rewarded video from the platform named in
     * the app config. watchRewarding is local, so each load starts unrewarded.
     */
    private fun onClickWatchAd() {//缓存整本书的广告

        var watchRewarding = false
        showAdFailureOrClick("adClick", null)
        LoadingController.showLoading(this)
        val model = AppConfig.getAppConfig()
        val adSource = AdManager.get(model.getAdPlatform())
        adSource.rewardVideoAd().load(context, "download_reward_video", object : BaseRewardAd.AdCallback {
            override fun onLoaded() {//广告加载完成
                LoadingController.hideLoading(this@BookDetailActivityView)
            }

            override fun onError(error: AdError) {//广告加载失败
                ToastUtils.showToast(context, "获取广告失败")
                showAdFailureOrClick("adFailure", "${error.getCode()}${error.getMsg()}")
                LoadingController.hideLoading(this@BookDetailActivityView)
            }

            override fun onReward() {
                watchRewarding = true
            }

            override fun onVideoComplete() {
                LoadingController.hideLoading(this@BookDetailActivityView)
            }

            override fun onAdClose() {//广告关闭

                // A close without onReward counts as a failed attempt until rewardAttempts reaches
                // 2. A rewarded close, or the third unrewarded one, resets the counter and
                // downloads.
                if (!watchRewarding && rewardAttempts < 2) {
                    rewardAttempts++
                    ToastUtils.showToastRes(context, R.string.reward_verify_ad_fail_hint)
                } else {
                    rewardAttempts = 0

                    // The host may be destroyed while the ad is on screen; in that case the
                    // download request is skipped.
                    if (!host.isDestroyed) {
                        stopReading()
                    }
                }
                // adPlayFinish is reported on every close, whether or not a reward was given.
                showAdFailureOrClick("adPlayFinish", null)

            }

        })
    }

    /**
     * Both the no-ad path and the rewarded-ad path end here, handing the download request to the
     * host's detailNavigator.
     */
    private fun stopReading() {
        host.detailNavigator.requestDownload()
    }

    /**
     * 广告加载失败/广告位点击
     * type:
     * adFailure => 加载广告失败
     * adClick => 广告位点击/看视频
     * adPlayFinish => 广告播放完成
     * @param msg 加载错误信息
     */
    fun showAdFailureOrClick(type: String, msg: String?) {
        // The first argument 2 is passed unchanged on every report; type and msg come from the
        // callers in onClickWatchAd.
        shareService?.reportAd(2, type, msg)
    }

    // Both the view helper and the presenter's view declare it: the helper's (the host's loading) is meant.
    override fun showLoading(arg: Any?) = super<ViewAssistant>.showLoading(arg)

    /**
     * Only open-reader mode reacts: it shows a toast and finishes the host. Otherwise the error
     * leaves the screen as it is.
     */
    override fun onError(e: Throwable?, extra: Any?) {
        if (host.shouldOpenReader()) {
            ToastUtils.showToastRes(context, R.string.get_chapter_info_error)
            host.finish()
        }
    }

    /**
     * bookId is overwritten with the detail's id first, so the later shelf and download checks
     * compare against it.
     */
    override fun showNovelDetail(novelDetail: NovelDetail) {
        val activity = host
        activity.bookId = novelDetail.getId()
        // Open-reader mode hides the loading overlay, finishes the host and opens the reader at
        // host.bookChapterId. The early return leaves every detail view untouched.
        if (activity.shouldOpenReader()) {
            LoadingController.hideLoading(activity)
            activity.finish()
            val postcard = ARouter.getInstance().build("/reader/detail")
            postcard.withString("book_id", novelDetail.getId().toString())
            postcard.withParcelable("coll_book", novelDetail.getCollBook())
            postcard.withInt("book_chapter_id", host.bookChapterId)
            postcard.navigation(activity.getContext())
            return
        }
        activity.pagerAdapter.detailFragment.setNovelDetail(novelDetail, isFirstLoad)
        activity.pagerAdapter.catalogFragment.setDetail(novelDetail)

        if (isFirstLoad) {
            isFirstLoad = false
            val cover = novelDetail.getCover()
            val option = GlideRequestOptions().apply {
                url = ImageLoadUtils.getImageUrl(cover)
            }
            // The cover goes into ivCover. The GlideDrawableTarget listener is created with the
            // same url and targets ivCoverBg; its setParams values are passed through as they are.
            val request = GlideApp
                .with(activity.ivCover)
                .load(option)
                .addListener(
                    GlideDrawableTarget
                        .create(option.url)
                        .apply {
                            setParams(3, 4, 1)
                            setTarget(activity.ivCoverBg)
                        }
                )
            ImageLoadUtils.applyDefaultOptions(request, activity.getContext()).into(activity.ivCover)

            // The background is center-cropped, then blurred with BlurTransformation(20, 4),
            // meaning radius 20 and sampling 4. It cross-fades in.
            ImageLoadUtils.loadImage(
                activity.ivBackgroundBlur,
                ImageLoadUtils.getImageUrl(cover),
                transform = {
                    transform(CenterCrop(), BlurTransformation(20, 4)).transition(DrawableTransitionOptions.withCrossFade())
                }
            )
            activity.tvTitleTop.text = novelDetail.getTitle()
            activity.tvTitle.text = novelDetail.getTitle()
            activity.tvAuthor.text = novelDetail.getAuthor()
            // Joins the category, formatted word count and formatted status with middle dots.
            activity.tvCategories.text = "${novelDetail.getCategory()}·${
                TextFormatUtils.formatWordCount(novelDetail.getWordCount())
            }·${TextFormatUtils.formatStatus(novelDetail.getStatus())}"
            activity.ratingView.setMark(novelDetail.getStarMark())
            activity.tvScore.text = "${novelDetail.getScore()}分"
        }
        // Assigned on every delivery and before bindActions, so the click handlers always use the
        // latest detail.
        mDetail = novelDetail
        with(activity) {
            tagWidget.setTags(mDetail.getTags())
            // The tag caches the popularity already shown. It is only rewritten while it is
            // missing or at most 0. A first value of 0 is therefore replaced by a later positive
            // one, but a positive value is never updated.
            val readCount = tvReadCount.tag as? Int ?: 0
            if (readCount <= 0) {
                tvReadCount.tag = novelDetail.getPopularity()
                tvReadCount.text = formatReadCount(novelDetail.getPopularity())
            }
            // A zero update time with a zero update count hides the line. Otherwise it is shown
            // only when showtime is set, and the visibility is left as it was when showtime is
            // false. The time is multiplied by 1000 before formatting.
            if (novelDetail.getUpdateTime() == 0L && novelDetail.getUpdateCount() == 0) {
                tvUpdateTime.visibility = View.GONE
            } else if (novelDetail.showtime) {
                val gone = tvUpdateTime.visibility == View.GONE
                tvUpdateTime.visibility = View.VISIBLE
                tvUpdateTime.text = resources.getString(
                    R.string.n_update,
                    TimeFormatUtils.format(novelDetail.getUpdateTime() * 1000)
                )
                // The line fades in only when it was previously gone, so repeated deliveries do
                // not replay the animation.
                if (gone) {
                    tvUpdateTime.alpha = 0f
                    tvUpdateTime.animate().alpha(1f).start()
                }
            }
        }
        bindActions()
        // Posts the whole detail object on the default RxBus for any subscriber of NovelDetail.
        RxBus.get().post(novelDetail)
    }

    /**
     * Counts above 10000 are shown in 万 units with one decimal, and the suffix is 万人气. Example:
     * 123456 gives 12.3456, formatted to one decimal as 12.3. Exactly 10000 is not above the
     * limit, so it shows as 10000人气. Only the number is bold.
     */
    private fun formatReadCount(readCount: Int): CharSequence {
        val sb = if (readCount > 10000) {
            SpannableString((readCount / 10000f).formatDecimal(1)).apply {
                setSpan(BoldStyleSpan(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
                .run {
                    SpannableStringBuilder()
                        .append(this)
                        .append("万人气")
                }
        } else {
            SpannableString(readCount.toString()).apply {
                setSpan(BoldStyleSpan(), 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
                .run {
                    SpannableStringBuilder()
                        .append(this)
                        .append("人气")
                }
        }
        return sb
    }

    /**
     * Holds the bookshelf listener added in bindActions so unbindActions can remove it.
     */
    private var onCollBooks: ((MutableList<CollBookBean>) -> Unit)? = null

    /**
     * The selected flag drives both the button label and the add-or-remove branch in onClick.
     */
    private fun setBookshelfState(selected: Boolean) {
        host.tvAddBookshelf.run {
            isSelected = selected
            text = DpUtil.getString(host, if (selected) R.string.remove_bookshelf else R.string.add_bookshelf)
        }
    }

    /**
     * Hands the catalog refresh to the catalog fragment's empty-state check.
     */
    override fun refreshCatalog() {
        host.pagerAdapter.catalogFragment.checkEmptyState()
    }

    /**
     * Null until bindActions registers a BookDownloadListener.
     */
    private var downloadListener: DownloadManager.Listener? = null

    /**
     * Every callback ends in updateDownloadState. Cancel carries no download, so the manager's
     * current download is used instead.
     */
    private inner class BookDownloadListener : DownloadManager.Listener {

        override fun onDownloadFinished(bookDownload: BookDownload) {
            updateDownloadState(bookDownload)
        }

        override fun onChapterDownloaded(
            bookDownload: BookDownload,
            currentChapterBean: BookChapterBean,
            finishCount: Int,
            totalCount: Int,
            success: Boolean
        ) {
            updateDownloadState(bookDownload)
        }

        override fun onDownloadCanceled() {
            updateDownloadState(downloadManager?.currentDownload())
        }
    }

    /**
     * Returns without change when the download service is missing. The task lookup and the
     * comparison both use host.bookId as a string.
     */
    private fun updateDownloadState(bookDownload: BookDownload?, init: Boolean = false) {
        val downloadManager = downloadManager ?: return
        val bookId = host.bookId.toString()
        host.run {
            when {
                // A running download of this book is checked before a queued task. Either keeps
                // the button disabled; with neither it is enabled.
                bookDownload != null && bookId == bookDownload.getBookId() -> {
                    // Once current reaches end, the finished label is shown; otherwise progress is
                    // one-based. Example: current 4 of end 20 shows 5/20.
                    tvDownload.text = if (bookDownload.getCurrent() >= bookDownload.end) {
                        DpUtil.getString(this, R.string.free_download2)
                    } else {
                        "${bookDownload.getCurrent() + 1}/${bookDownload.end}"
                    }
                    tvDownload.isEnabled = false
                }
                downloadManager.getDownloadTask(bookId) != null -> {
                    tvDownload.text = DpUtil.getString(this, R.string.book_downloading2)
                    tvDownload.isEnabled = false
                }
                else -> {
                    tvDownload.isEnabled = true
                }
            }
        }
    }

    /**
     * The download starts from the chapter index in the stored read record, or 0 without one. Its
     * callback adds the book to the shelf when the shelf button is not selected.
     */
    override fun onDownloadCollBook(collBookBean: CollBookBean) {
        val readRecord = BookShelfDb.getReadRecord(collBookBean.getBookId())
        val readCount = readRecord?.getChapterIndex() ?: 0
        downloadManager?.download(
            true, ContextCompat.getActivityFromContext(this, Activity::class.java), collBookBean, readCount
        ) {
            if (!host.tvAddBookshelf.isSelected) {
                BookShelfDb.add(mDetail.getCollBook())
            }
        }
    }

    /**
     * In open-reader mode nothing is set up here, because the host only waits for showNovelDetail
     * to launch the reader. Otherwise this wires the static UI and registers on RxBus.
     */
    override fun onDestroy() {
        if (host.shouldOpenReader()) {
            return
        }
        val activity = host

        // The status bar height is added to the content view's existing top padding. The toolbar
        // and bottom bar instead get it as their whole top padding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val contentView = activity.contentView
            ViewUtils.setPaddingTop(contentView, contentView.paddingTop + StatusBarUtils.getStatusBarHeight(host))
            ViewUtils.setPaddingTop(activity.toolbar, StatusBarUtils.getStatusBarHeight(host))
            ViewUtils.setPaddingTop(activity.bottomBar, StatusBarUtils.getStatusBarHeight(host))
        }
        initIndicator()
        activity.ibBack.setOnClickListener(this)
        activity.setClickListener(R.id.id_activity_publish, this)
        // Stays disabled until bindActions enables it after the first detail arrives.
        activity.tvStartReader.isEnabled = false

        ToolbarUtils.setupToolbarTint(
            activity.appBar,
            DpUtil.getColor(activity, R.color.colorWhite),
            DpUtil.getColor(activity, R.color.colorDefaultText),
            activity.tvTitle,
            activity.ibBack,
            activity.ibShare
        )

        // toolbarBottom is measured on the first offset callback, when the layout exists.
        // savedSystemUiVisibility keeps the flags from before the first switch.
        var toolbarBottom: Int? = null
        var savedSystemUiVisibility: Int? = null
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR needs API 23, so the collapse handling is only attached
        // from M on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBar, verticalOffset ->
                if (toolbarBottom == null) {
                    val toolbar = ToolbarUtils.findSuitableImmersiveScrollChild(appBar)
                    toolbarBottom = if (toolbar == null) {
                        0
                    } else {
                        ViewUtils.getViewRect(toolbar).bottom - ViewUtils.getViewRect(appBar).top
                    }
                }
                val offset = -verticalOffset.toFloat()
                // The header counts as mostly scrolled away once more than half of its scrollable
                // height above the toolbar bottom is hidden. Example: appBar height 600 and
                // toolbarBottom 150 give a threshold of offset > 225.
                if (offset / (appBar.height - toolbarBottom!!) > .5) {
                    // The original flags are saved only once, so scrolling back restores what the
                    // window had before any switch.
                    if (savedSystemUiVisibility == null) {
                        savedSystemUiVisibility = host.window.decorView.systemUiVisibility
                    }
                    // Past the threshold the status bar gets dark icons and the layout extends
                    // under it.
                    host.window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    WindowUtils.refreshStatusBar(host)
                } else {
                    savedSystemUiVisibility?.let {
                        host.window.decorView.systemUiVisibility = it
                    }
                }
            })
        }
        // Enables the @Subscribe method onLoginStatusChange.
        RxBus.get().registerSubscriber(this)
    }

    /**
     * Builds one tab per title in the string array. Adjust mode spreads the tabs across the width.
     * A tab click sets the pager page, and the pager's scroll and selection events are forwarded
     * so the indicator follows swipes. The pager adapter is also attached here.
     */
    private fun initIndicator() {
        val commonNavigator = CommonNavigator(this)
        commonNavigator.setAdjustMode(true)
        commonNavigator.setAdapter(object : CommonNavigatorAdapter() {
            private val titles = resources.getStringArray(R.array.book_detail_indicator_titles)

            override fun getCount(): Int = titles.size

            override fun getIndicator(context: Context?): IPagerIndicator {
                return IndicatorLineView(context!!).apply {
                    setMode(1)
                    setLineHeight(DpUtil.dp2pxF(this@BookDetailActivityView, 4f))
                    setRoundRadius(DpUtil.dp2pxF(this@BookDetailActivityView, 4f))
                    setYOffset(DpUtil.dp2pxF(this@BookDetailActivityView, 11f))
                    setColors(DpUtil.getColor(this@BookDetailActivityView, R.color.colorAssist))
                    applyStyle()
                }
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                return IndicatorTitleView(context).apply {
                    setSelectedBold(true)//选中是否加粗
                    setNormalColor(DpUtil.getColor(this@BookDetailActivityView, R.color.colorDefaultTextHint))
                    setSelectedColor(DpUtil.getColor(this@BookDetailActivityView, R.color.colorDefaultTextIndicator))
                    setTextSize(19f)
                    text = titles[index]
                    setPadding(DpUtil.dp2px(this@BookDetailActivityView, 15f), paddingTop, DpUtil.dp2px(this@BookDetailActivityView, 15f), paddingBottom)
                    setOnClickListener { host.viewPager.setCurrentItem(index) }
                }
            }
        })
        host.apply {
            indicator.setNavigator(commonNavigator)
            viewPager.setAdapter(pagerAdapter)
            viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

                override fun onPageScrollStateChanged(state: Int) {
                    indicator.onPageScrollStateChanged(state)
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                    indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }

                override fun onPageSelected(position: Int) {
                    indicator.onPageSelected(position)
                }
            })
        }

    }

    /**
     * A login or logout event reruns onCreate to reload the detail. Because isFirstLoad is already
     * false, the header is not redrawn, and bindActions does nothing again.
     */
    @com.hwangjr.rxbus.annotation.Subscribe(tags = [com.hwangjr.rxbus.annotation.Tag("login"), com.hwangjr.rxbus.annotation.Tag("logout")])
    fun onLoginStatusChange(str: String) {
        this.onCreate()
    }

    /**
     * Bolds the numeric part of the popularity text in formatReadCount.
     */
    private class BoldStyleSpan : CharacterStyle() {
        override fun updateDrawState(tp: TextPaint) {
            tp.typeface = Typeface.DEFAULT_BOLD
        }
    }

}
