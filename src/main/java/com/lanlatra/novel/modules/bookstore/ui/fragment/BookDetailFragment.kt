/*
 * Shows a book's detail page: intro, update and status info, read count, tags, the user's star
 * rating, the top hot comments, the author's other works, recommendations and an optional banner
 * ad. The host passes the book through setNovelDetail. Binding waits until the base fragment
 * reports its data loaded, or until onLazyLoad binds the stored detail. The first bind asks
 * BookDetailPresenter for the author's books and a content refresh, and every bind asks
 * CommentPresenter for hot comments. Results come back through the view callbacks, which update
 * the adapters and the shared novelDetail. Publishing a review or deleting a comment writes into
 * novelDetail and asks the host activity to refresh.
 */
package com.lanlatra.novel.modules.bookstore.ui.fragment

import android.annotation.SuppressLint
import app.route.navigation
import android.app.Activity
import android.content.Intent
import android.graphics.Point
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import app.ads.AdLoader
import app.ads.AdManager
import app.ads.BaseAd
import app.ads.ExpressAdManager
import app.ads.NoOpBannerProvider

import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.advlib.NativeAdContainer
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.fragment.BaseFragment
import com.lanlatra.basic.mmkv.STKeepBean
import com.lanlatra.basic.util.ViewUtils
import com.lanlatra.basic.widget.Star
import com.lanlatra.novel.modules.bookstore.adapter.BookDetailCommentRvAdapter
import com.lanlatra.novel.modules.bookstore.adapter.BookDetailRecommendRvAdapter
import com.lanlatra.novel.modules.bookstore.ui.BookDetailActivity
import com.lanlatra.novel.modules.bookstore.ui.dialog.BookCommentReviewBottomDialog
import com.lanlatra.novel.modules.bookstore.widget.BookTagWidget
import com.lanlatra.novel.modules_bookstore.R
import com.lanlatra.novel.sharebean.BookComment
import com.lanlatra.novel.sharebean.NovelDetail
import com.lanlatra.novel.sharebean.SimpleNovelBean
import com.lanlatra.novel.widget.NewBookIntroView
import com.lanlatra.repository.bean.AppConfig

import ext.android.view.setVisible

import app.basic.keep.attach
import app.basic.mvp.ViewInterfaces
import lib.app.common.mvp.lazyPresenter
import app.basic.mvp.lazyPresenterAt
import com.lanlatra.basic.network.NetworkUtils
import app.module.common.util.AdHandle
import com.lanlatra.basic.util.DpUtil
import com.lanlatra.basic.util.LazyUtils
import com.lanlatra.basic.util.NightModeUtils
import app.basic.util.NumberFormatUtils
import app.core.common.util.TextFormatUtils
import com.lanlatra.common.util.TimeFormatUtils
import com.lanlatra.basic.util.ToastUtils
import app.basic.util.WindowUtils

import app.novel.modules.bookstore.mvp.BookDetailListView
import app.novel.modules.bookstore.mvp.BookDetailPresenter
import app.novel.modules.bookstore.mvp.BookDetailView
import lib.app.novel.modules.bookstore.presenter.BookStoreView
import com.lanlatra.novel.modules.bookstore.mvp.CommentPresenter
import com.lanlatra.novel.modules.bookstore.mvp.CommentView

import g.q.g.g.b.rank.listener.clickListener
import g.q.g.g.b.rank.listener.author.createSeeMoreAdapter
import com.lanlatra.novel.modules.bookstore.util.BookCommentUtils

import shared.ui.binding.delegate.bindView

import kotlin.math.roundToInt

@ViewInterfaces(BookDetailView::class, BookDetailListView::class)
class BookDetailFragment : BaseFragment(R.layout.fragment_book_detail), BookStoreView,
    View.OnClickListener, CommentView {

    /**
     * Read once from the "book_id" argument on first access, so the arguments must be set by then.
     * It is used to drop this book from the author's works and to key comment loading, liking and
     * deletion.
     */
    private val bookId by LazyUtils.unsafeLazy {
        arguments!!.getLong("book_id")
    }
    /**
     * Set only by setNovelDetail. Its comment fields are changed in place by onCommentCount and
     * after a review is published, so later binds and dialogs see those values.
     */
    private var novelDetail: NovelDetail? = null
    /**
     * Started by loadNovelDetail and cancelled by onRefreshComplete.
     */
    private val rotateAnimation: Animation by LazyUtils.unsafeLazy {
        AnimationUtils.loadAnimation(context, R.anim.anim_rotate_clockwise)
    }

    /**
     * Handle of the ad currently on screen. onAdLoaded disposes the previous one before storing
     * the new one, and onDestroy disposes the last.
     */
    private var disposable: AdHandle? = null
    private val advContainer by bindView<NativeAdContainer>(R.id.advContainer)
    private val llAdvContainer by bindView<ViewGroup>(R.id.ll_adv_container)
    private val flAdvContainer by bindView<ViewGroup>(R.id.fl_adv_container)
    private val ivAdvertise by bindView<ImageView>(R.id.iv_adv)
    private val tvInfo by bindView<TextView>(R.id.tv_info)
    private val viewLogoClose by bindView<View>(R.id.view_close)
    private val ivAdvertiseLogo by bindView<ImageView>(R.id.iv_logo)
    private val tvAdvLogo by bindView<TextView>(R.id.tv_adv_type)


    private val llContentRefresh by bindView<LinearLayout>(R.id.ll_content_refresh)
    private val ivContentRefresh by bindView<ImageView>(R.id.iv_content_refresh)
    private val tvUpdateTime by bindView<TextView>(R.id.tv_update_time)
    private val tvStatus by bindView<TextView>(R.id.tv_status)
    private val tvUpdateCycle by bindView<TextView>(R.id.tv_updateCycle)
    private val llUpdateCycle by bindView<View>(R.id.ll_updateCycle)
    private val tvReadNum by bindView<TextView>(R.id.tv_read_num)
    private val tvUpdateChapter by bindView<TextView>(R.id.tv_update_chapter)

    private val introView by bindView<NewBookIntroView>(R.id.intro_view)
    private val tvAuthor by bindView<TextView>(R.id.tv_author)
    private val clContainer by bindView<ConstraintLayout>(R.id.cl_container)
    private val starWidget by bindView<Star>(R.id.star)
    private val tagWidget by bindView<BookTagWidget>(R.id.tag_widget)
    private val tvStarLabel by bindView<TextView>(R.id.tv_star_label)

    /**
     * Filled only by refreshRecommendations.
     */
    private val recommendAdapter = BookDetailRecommendRvAdapter()
    private val rvRecommend by bindView<RecyclerView>(R.id.rv_recommend)

    private val tvCommentTitle by bindView<TextView>(R.id.tv_comment_title)
    private val tvCommentNumber by bindView<TextView>(R.id.tv_comment_number)

    private val presenter by lazyPresenter<BookDetailPresenter>()

    /**
     * Blocks overlapping content refreshes. It stays true until onRefreshComplete, so every
     * refresh request made before then is ignored.
     */
    private var isLoading = false

    /**
     * Called by the first bind and by taps on the refresh row, with the book id as text and its
     * last update time.
     */
    fun loadNovelDetail(bookId: String, lastUpdate: Long) {
        if (isLoading) {
            return
        }
        isLoading = true
        // Resets the animation before starting it, so a repeated refresh spins again from its
        // start.
        rotateAnimation.reset()
        ivContentRefresh.startAnimation(rotateAnimation)
        presenter.refreshContent(bookId, lastUpdate)
    }

    /**
     * -1 marks a count not yet received; bindNovelDetail passes it on to onCommentCount only once
     * one has been received.
     */
    private var commentCount: Int = -1
    /**
     * Created on first use, which is the first comment load, like, delete or report.
     */
    private val commentPresenter by lazyPresenterAt<CommentPresenter>(1)

    @SuppressLint("SetTextI18n")
    override fun onCommentCount(num: Int) {
        tvCommentNumber.text = "（${num}条）"
        if (num <= 0) {
            tvCommentTitle.text = "点评"
        } else {
            tvCommentTitle.text = "点评"
        }
        commentCount = num
        novelDetail?.comment = num
    }

    /**
     * Counts above 10000 are divided by 10000 and formatted with one decimal, followed by 万. For
     * example, 25300 gives 2.53 passed to formatDecimal, then 万. Exactly 10000 is not above the
     * limit, so it stays "10000".
     */
    fun Int.formatCount(): CharSequence {
        val numF: SpannableString
        val unit: String
        if (this > 10000) {
            numF = SpannableString(NumberFormatUtils.formatDecimal(this / 10000F, 1))
            unit = "万"
        } else {
            numF = SpannableString("$this")
            unit = ""
        }
        val spannableStringBuilder =
            SpannableStringBuilder().append("").append(numF).append(unit)

        return spannableStringBuilder
    }

    /**
     * The width is the full display width and the height is that width divided by 6.4, rounded.
     * For example, 1080 gives 168.75, which rounds to 169. Without an activity the point stays
     * 0,0, so the params are 0 by 0.
     */
    fun getAdLayoutParams(): FrameLayout.LayoutParams {
        val point = Point()
        this.activity?.windowManager?.defaultDisplay?.getSize(point)
        return FrameLayout.LayoutParams(
            point.x,
            (point.x / 6.4F).roundToInt()
        )
    }

    /**
     * Items that are not SimpleNovelBean are kept. Beans are kept only when their bookId differs
     * from this page's. The author section is hidden when nothing is left.
     */
    override fun onAuthorWorks(listAny: List<Any>) {
        // Leave out the book that this page shows
        val list = listAny.filter { it !is SimpleNovelBean || it.bookId != bookId }
        layoutBookDetailAuthor.visibility = if (list.isEmpty()) View.GONE else View.VISIBLE

        // The author's works are fed to seeMoreAdapter.
        authorWorks = list.toMutableList()
        refreshRecommendations()
    }

    private val rvComment by bindView<RecyclerView>(R.id.rv_comment)
    private val llCommentEmpty by bindView<LinearLayout>(R.id.ll_comment_empty)
    /**
     * A like calls likeComment with the comment id and the flag from BookCommentUtils. The result
     * goes back to the adapter's callback with an empty message, and a toast is shown on failure.
     */
    private val commentAdapter by LazyUtils.unsafeLazy {
        BookDetailCommentRvAdapter(bookId, { bean, clickCallback ->
            commentPresenter.likeComment(bean.id, BookCommentUtils.likeFlag(bean)) { success ->
                clickCallback(success, "")
                if (!success) {
                    ToastUtils.showToast(this@BookDetailFragment, "点赞失败")
                }
            }
        }, this)
    }

    /**
     * The ad implementation is chosen from the platform in AppConfig at the moment of first use.
     */
    private val adManager by LazyUtils.unsafeLazy(AdManagerProvider)

    /**
     * The comment whose delete request is in flight. deleteCallback sets it and onDeleteComment
     * consumes it.
     */
    private var pendingComment: BookComment? = null

    /**
     * On success the comment leaves the list and the host reloads the detail. The pending comment
     * is cleared in both cases.
     */
    override fun onDeleteComment(result: Boolean) {
        if (result && pendingComment != null) {
            commentAdapter.remove(pendingComment!!)
            (getHostActivity<BookDetailActivity>()).refreshDetail()
        }
        pendingComment = null
    }

    /**
     * Makes sure the author's books and the content refresh are requested only on the first bind
     * of this fragment instance.
     */
    private var firstDetailBind = true

    /**
     * Binds at once only after lazy loading has happened. Before that, onLazyLoad binds the stored
     * detail instead.
     */
    fun setNovelDetail(novel: NovelDetail, isRecommend: Boolean) {
        novelDetail = novel
        if (isDataLoaded) {
            bindNovelDetail(novel, isRecommend)
        }

    }

    @SuppressLint("SetTextI18n")
    private fun bindNovelDetail(novel: NovelDetail, isRecommend: Boolean) {
        if (firstDetailBind) {
            presenter.loadAuthorBooks(novel.author)
            loadNovelDetail(novel.id.toString(), novel.updateTime)
            firstDetailBind = false
        }

        introView.setIntro(novel.intro)
        introView.setMainRole(novel.mainRole)
        tvUpdateCycle.text = novel.updateCycle
        // The update-cycle row is hidden when its text is blank.
        llUpdateCycle.setVisible(!tvUpdateCycle.text.toString().isBlank())
        tvReadNum.text = novel.readNum.formatCount()
        tvAuthor.text = novel.author.toString()
        tagWidget.setTags(novel.tags)
        tvStatus.text = TextFormatUtils.statusText(novel.status)
        // updateTime is in seconds and is multiplied by 1000 as a Long to give milliseconds for
        // formatting.
        tvUpdateTime.text =
            getString(R.string.n_update, TimeFormatUtils.formatUpdateTime(novel.updateTime * 1000L))
        val chapters = novel.chapterList
        // A missing chapter list counts as 0. For example, 12 chapters give the status prefix
        // followed by "12话".
        tvUpdateChapter.text = TextFormatUtils.statusPrefix(novel.status) + (chapters?.size ?: 0) + "话"

        // A non-positive updateTime overwrites the three texts set above with a loading
        // placeholder, so this check must stay after them.
        if (novel.updateTime <= 0) {
            tvUpdateChapter.text = "加载中"
            tvUpdateTime.text = "加载中"
            tvStatus.text = "加载中"
        }

        val isEnableComment = isCommentEnabled()
        if (isEnableComment) {
            // Shows again a count that arrived before this bind. -1 means none has arrived yet.
            if (commentCount >= 0) onCommentCount(commentCount)
            loadHotComments()

            // Only a user who has reviewed, with a positive rank, sees the review date and their
            // own mark. Everyone else sees zero stars and a prompt to rate.
            if (novel.comment_user_has == 1 && novel.comment_rank > 0) {
                tvStarLabel.text = "${TimeFormatUtils.formatDate(novel.comment_addtime * 1000L, "yyyy-MM-dd")} 已点评"
                val drawable = DpUtil.getDrawable(context, R.drawable.ic_comment_write)
                // setCompoundDrawables draws with the drawable's existing bounds, so the 12dp
                // bounds must be set first.
                drawable.setBounds(
                    0, 0, DpUtil.dp2px(context, 12F),
                    DpUtil.dp2px(context, 12F)
                )
                tvStarLabel.setCompoundDrawables(null, null, drawable, null)
                starWidget.setMark(novel.comment_rank)
            } else {
                starWidget.setMark(0f)
                tvStarLabel.text = "轻点评分"
            }
        }

        // The overall rating falls back to 10 when starMark is null.
        ratingStar.setMark(novelDetail?.starMark ?: 10F)
        tvScore.text = novelDetail?.score.toString()
    }

    // The config value is read, but comments are always shown
    private fun isCommentEnabled(): Boolean {
        val appConfig = AppConfig.getAppConfig()
        appConfig.isCommentOpen()
        return true
    }


    /**
     * Set only once a request is made while online. If the device is offline the flag stays false,
     * so a later call can try again.
     */
    private var adRequested = false
    fun loadAd() {
        if (adRequested) return
        if (NetworkUtils.isConnected()) {
            adRequested = true
            // This local stays null when requestAd is used and is set only by showAd; onAdLoaded
            // copies it into the field, so a later load disposes the handle of the earlier one
            // before replacing it.
            var disposable: AdHandle? = null
            // The ad stays hidden until onAdLoaded. An error leaves it hidden.
            advContainer.visibility = View.GONE
            val callback = object : BaseAd.AdCallback {
                override fun onAdLoaded(view: View?, width: Float?, height: Float?) {
                    this@BookDetailFragment.disposable?.dispose()
                    this@BookDetailFragment.disposable = disposable
                    // Clears the container first, so only the newest ad view is shown.
                    flAdvContainer.removeAllViews()
                    val adManager = this@BookDetailFragment.adManager
                    // Only NoOpBannerProvider views get the explicit width and height from
                    // getAdLayoutParams. Other views keep their own params.
                    if (adManager is NoOpBannerProvider) {
                        flAdvContainer.addView(view, getAdLayoutParams())
                    } else {
                        flAdvContainer.addView(view)
                    }
                    advContainer.visibility = View.VISIBLE
                    showAdInContainer()
                }

                override fun onAdError(errorMessage: String?, prcode: Int) {
                }

                // Closing hides the whole outer ad block.
                override fun onClose() {
                    llAdvContainer.visibility = View.GONE
                }
            }
            // Copied to a local so the type checks below can narrow it. NoOpBannerProvider and
            // ExpressAdManager both use showAd, whose returned handle is kept.
            val adManager = this.adManager
            if (adManager is NoOpBannerProvider) {
                disposable = this.adManager.showAd(
                    "book_detail",
                    1,
                    requireActivity(),
                    callback
                )
            } else if (adManager is ExpressAdManager) {
                disposable = this.adManager.showAd(
                    "book_detail",
                    1,
                    requireActivity(),
                    callback
                )
            } else {
                // Only showAd returns a handle that can be disposed; the requestAd path leaves it
                // null.
                this.adManager.requestAd(
                    "book_detail",
                    1,
                    activity,
                    callback
                )
            }

        }


    }

    /**
     * Looks up the container from rootView. It links the container to the current STKeepBean when
     * there is one, and otherwise attaches it through STKeepBean.attach.
     */
    fun showAdInContainer() {
        val stKeepBean = STKeepBean.current()
        val flAdvContainer = rootView.findViewById<ViewGroup>(R.id.fl_adv_container)
        if (stKeepBean != null) {
            stKeepBean.lineTo(flAdvContainer, 1, 2)
        } else {
            STKeepBean.attach(flAdvContainer, 2)
        }
    }

    /**
     * Disposes the on-screen ad handle together with the fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        advLoader?.release()
        disposable?.dispose()
    }

    private var advLoader: AdLoader? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaching here creates seeMoreAdapter while the fragment has a context, before
        // onAuthorWorks can fill it.
        rvAuthorComment.adapter = seeMoreAdapter
    }

    /**
     * Adapters and delete and report callbacks are set up before the stored detail is bound,
     * because binding starts the comment load that fills commentAdapter.
     */
    override fun onLazyLoad() {
        rvRecommend.adapter = recommendAdapter

        // 删除评论
        commentAdapter.deleteCallback = {
            pendingComment = it
            commentPresenter.deleteComment(bookId, it.id)
        }

        commentAdapter.reportCallback = { commentId, type, content ->
            commentPresenter.reportComment(commentId, type, content)
        }

        rvComment.adapter = commentAdapter

        // Covers a detail that setNovelDetail received before lazy loading.
        novelDetail?.also {
            bindNovelDetail(it, true)
        }

        llContentRefresh.setOnClickListener(this)


        val appConfig = AppConfig.getAppConfig()

        // The ad block is shown and loaded only when the config enables it.
        if (appConfig.isBookDetailAdOpen()) {
            llAdvContainer.visibility = View.VISIBLE
            loadAd()
        }

        // For a logged-in user with a detail, opens the review dialog preset to five stars. On
        // dismiss, an unpublished review restores the saved rank. A published one copies its mark,
        // the current time, the has-reviewed flag and its text into novelDetail, then refreshes
        // the host. Without a detail the activity finishes. A logged-out user gets the stars reset
        // and the login screen.
        clickListener = {
            if (User.isLogin()) {
                val novelDetail = this@BookDetailFragment.novelDetail
                if (novelDetail != null) {
                    val dialog = BookCommentReviewBottomDialog.create(
                        context,
                        novelDetail,
                        5f
                    )
                    if (dialog != null) {
                        dialog.setOnDismissListener {
                            if (!dialog.published) {
                                starWidget.setMark(this@BookDetailFragment.novelDetail?.comment_rank ?: 0F)
                            } else {
                                starWidget.setMark(dialog.starMark)
                                novelDetail.comment_rank = starWidget.getMark()
                                novelDetail.comment_addtime = WindowUtils.currentTimeSeconds()
                                novelDetail.comment_user_has = 1
                                novelDetail.comment_content = dialog.commentText
                                (getHostActivity<BookDetailActivity>()).refreshDetail()
                            }

                        }
                        dialog.show()
                    }

                } else {
                    this.activity?.finish()
                }
            } else {
                starWidget.setMark(0f)
                NightModeUtils.startLogin(context)
            }
        }

        clCommentContainer.visibility = if (!isCommentEnabled()) View.GONE else View.VISIBLE
        // Same flow as above, but the dialog is preset to the star value just chosen, and it does
        // nothing when no detail is set.
        starWidget.setStarChangeLister {
            if (User.isLogin()) {

                val novelDetail = this@BookDetailFragment.novelDetail ?: return@setStarChangeLister
                val dialog = BookCommentReviewBottomDialog.create(
                    context,
                    novelDetail,
                    it
                )
                if (dialog != null) {
                    dialog.setOnDismissListener {
                        if (!dialog.published) {
                            starWidget.setMark(this@BookDetailFragment.novelDetail?.comment_rank ?: 0F)
                        } else {
                            starWidget.setMark(dialog.starMark)
                            novelDetail.comment_rank = starWidget.getMark()
                            novelDetail.comment_addtime = WindowUtils.currentTimeSeconds()
                            novelDetail.comment_user_has = 1
                            novelDetail.comment_content = dialog.commentText
                            (getHostActivity<BookDetailActivity>()).refreshDetail()
                        }
                    }
                    dialog.show()
                }
            } else {
                starWidget.setMark(0f)
                NightModeUtils.startLogin(context)
            }
        }

        // Taps on the all-comments label go to onClick.
        setClickListenerById(R.id.tv_all_comment, this)
    }

    private fun refreshRecommendations() {
        // Neither adapter is filled until recommendList and authorWorks have both arrived.
        if (recommendList != null && authorWorks != null) {
            // authorWorks comes from toMutableList in onAuthorWorks, so this cast holds.
            seeMoreAdapter.setItems(authorWorks as MutableList<Any>)
            recommendAdapter.replaceAll(recommendList!!)
        }
    }

    private val clCommentContainer by bindView<ViewGroup>(R.id.cl_comment_container)
    private val lineComment by bindView<View>(R.id.line_comment)

    private val layoutBookDetailAuthor by bindView<LinearLayout>(R.id.layout_book_detail_author)
    /**
     * Needs an attached context, so its first use has to come in onViewCreated or later.
     */
    private val seeMoreAdapter by lazy {
        createSeeMoreAdapter(requireContext())
    }
    private val rvAuthorComment  by bindView<RecyclerView>(R.id.rv_book_detail_author_comment)

    private val ratingStar by bindView<Star>(R.id.starView)
    private val tvScore by bindView<TextView>(R.id.tv_score)

    /**
     * Requests page 1 with three comments sorted by "hot", forcing a reload. Results arrive in
     * onCommentsLoaded, and every bind requests them again.
     */
    private fun loadHotComments() {
        val sortVal = "hot"
        val index = 1
        val pageSize = 3
        val needReload = true
        return commentPresenter.loadComments(bookId, index, pageSize, sortVal, needReload)
    }

    // Both the fragment base and the presenter's view declare it: the base's (its status layout) is meant.
    override fun onError(e: Throwable?, any: Any?) = super<BaseFragment>.onError(e, any)

    /**
     * Stops the spinner and allows the next refresh.
     */
    override fun onRefreshComplete() {
        rotateAnimation.cancel()
        isLoading = false
    }

    /**
     * A non-empty list is shown with no top margin on the divider. An empty one shows the empty
     * view and moves the divider down 15dp.
     */
    override fun onCommentsLoaded(comments: List<BookComment>, hasMore: Boolean) {
        commentAdapter.replaceAll(comments)
        if (comments.size > 0) {
            rvComment.visibility = View.VISIBLE
            ViewUtils.setMarginTop(lineComment, 0)
            llCommentEmpty.visibility = View.GONE
        } else {
            rvComment.visibility = View.GONE
            llCommentEmpty.visibility = View.VISIBLE
            ViewUtils.setMarginTop(lineComment, DpUtil.dp2px(context, 15F))
        }
    }

    /**
     * Both stay null until their presenter callbacks arrive. refreshRecommendations waits for
     * both.
     */
    private var recommendList: List<SimpleNovelBean>? = null
    private var authorWorks: List<Any>? = null

    override fun onRecommendNovels(list: List<SimpleNovelBean>) {
        this.recommendList = list
        refreshRecommendations()
    }

    override fun isHideWhenInvisible() = true

    /**
     * Implements Function0 so it can be passed straight to unsafeLazy.
     */
    private object AdManagerProvider : Function0<BaseAd> {
        override fun invoke(): BaseAd {
            val appConfig = AppConfig.getAppConfig()
            return AdManager.forPlatform(appConfig.getAdPlatform()).createAd()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 102 is the request code passed when opening the comment list in onClick.
        if (requestCode == 102) {

            // Either of these result codes makes the host reload the detail.
            if (resultCode == Activity.RESULT_OK || resultCode == 11) {
                (getHostActivity<BookDetailActivity>()).refreshDetail()
            }
        }
    }

    override fun onClick(v: View) {
        val viewId = v.id
        if (viewId == R.id.ll_content_refresh) {
            // A tap on the refresh row does nothing until a detail is set.
            val novelId = novelDetail?.id?.toString() ?: return
            loadNovelDetail(novelId, novelDetail!!.updateTime)

        } else if (viewId == R.id.tv_all_comment) {
            val novelDetail = novelDetail
            if (novelDetail != null) {
                // Opens the comment list with the detail as a parcelable. The result comes back
                // through onActivityResult.
                val comment = ARouter.getInstance().build("/comment/list")
                comment.withParcelable("book_detail", novelDetail)
                comment.navigation(this, 102)
            }
        }
    }

}
