package com.lanlatra.novel.modules.index.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import shared.ui.binding.delegate.bindView
import com.lanlatra.basic.observer.ObserverRegistry
import app.reader.base.data.UrlConfig
import app.reader.base.data.encode
import app.reader.base.drawable.HeadDrawable
import app.reader.base.theme.Theme
import app.reader.base.util.FormatUtils
import com.lanlatra.basic.util.StatusBarUtils
import app.reader.base.util.getDrawableCompat
import com.lanlatra.basic.util.unsafeLazy
import lib.common.base.util.loadImage
import app.shared.basic.util.startLogin
import app.route.navigation
import index.me.initCache
import index.me.initComment
import index.me.initHistory
import index.me.initMsg
import app.reader.novel.theme.ThemeListener
import app.reader.novel.theme.ThemeManager
import com.alibaba.android.arouter.launcher.ARouter
import com.hwangjr.rxbus.RxBus
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.fragment.BasePager2Fragment
import com.lanlatra.basic.global.observe
import com.lanlatra.basic.util.ViewUtils
import com.lanlatra.basic.util.subscribeRxBus
import com.lanlatra.basic.widget.BaseRecyclerView
import com.lanlatra.basic.widget.SimpleTextView
import com.lanlatra.basic.widget.SwitchButton
import com.lanlatra.novel.modules.index.adpater.IndexMineBooksHistoryAdapter
import com.lanlatra.novel.modules.index.ui.MainActivity
import com.lanlatra.novel.modules.user.ui.NightSwitchActivity
import com.lanlatra.novel.modules_index.R
import com.lanlatra.novel.sharebean.ChannelInfo
import com.lanlatra.novel.sharebean.ReaderInfo
import com.lanlatra.novel.sharebean.ReadingPref

/**
 * "Me" tab page: shows the signed-in user, reading time, reading preference, unread messages and
 * entry points to other screens; it also follows theme changes while registered with ThemeManager.
 */
class IndexMeFragment : BasePager2Fragment(R.layout.fragment_index_me_new),
    View.OnClickListener, ThemeListener {

    private val headImage by bindView<ImageView>(R.id.iv_head_image)
    val nicknameView by bindView<TextView>(R.id.tv_nickname)
    val userIdView by bindView<TextView>(R.id.tv_user_id)
    private val clLoginToast by bindView<SimpleTextView>(R.id.tv_click_login)
    private val nightMode by bindView<SwitchButton>(R.id.switch_night_mode)
    //夜间模式按钮
    private val nightMode2 by bindView<CheckBox>(R.id.pib_night_mode2)
    private val notifyLayout by bindView<View>(R.id.fl_notfiy)
    private val spaceView by bindView<View>(R.id.space)
    private val titleView by bindView<SimpleTextView>(R.id.tv_title)
    private val tvNotifyNum by bindView<SimpleTextView>(R.id.tv_notify_num)
    private val viewNotifyRedPoint by bindView<View>(R.id.view_notify_red_point)
    val rvMineBooksHistory by bindView<BaseRecyclerView>(R.id.rv_mine_books_history)
    /**
     * Created lazily on first use; a tap in the adapter casts hostActivity to MainActivity, so
     * this fragment must be hosted there.
     */
    val booksHistoryAdapter by unsafeLazy {
        IndexMineBooksHistoryAdapter {
            getHostActivity<MainActivity>().gotoBookShelvesPage()
        }
    }
    private val readTimeView by bindView<SimpleTextView>(R.id.tv_read_time)
    private val genderView by bindView<SimpleTextView>(R.id.tv_reading_pref_gender)

    override fun onInitView() {
        // Status-bar sizing only runs from API 19 up; below that both views keep their layout
        // margins.
        if (Build.VERSION.SDK_INT >= 19) {
            val statusBarHeight = StatusBarUtils.getStatusBarHeight(activity)
            ViewUtils.setTopMargin(spaceView, statusBarHeight)
            ViewUtils.setTopMargin(titleView, statusBarHeight)
        }
    }

    override fun onLazyLoad() {
        val theme = Theme.getInstance()
        val isNight = theme.isNightMode
        // Counter is incremented on every lazy load of this page; the shown code only increments
        // it.
        Theme.refreshCount++
        // Icon is picked from the current mode when loading; the click handler below picks it from
        // the mode being switched to.
        showNightMode(isNight)
        nightMode2.setOnClickListener {
            // Reads the live theme instead of the checkbox state, so the target mode is always the
            // opposite of what is showing now.
            val toNight = !Theme.getInstance().isNightMode
            nightMode2.setButtonDrawable(if (toNight) R.drawable.ic_pib_night_mode else R.drawable.ic_pib_night_mode_checked)
            if (toNight) {
                switchTheme(2)
            } else {
                switchTheme(1)
            }
        }
        // A shared stateless object, so it holds no reference to this fragment.
        nightMode.setOnCheckedChangeListener(NightModeListener)
        ThemeManager.register(activity, this)
        setClickListenerById(R.id.fl_night_mode, this)
        setClickListenerById(R.id.cl_userinfo, this)
        setClickListenerById(R.id.iv_head_image, this)
        setClickListenerById(R.id.fl_setting, this)
        setClickListenerById(R.id.iv_setting, this)
        setClickListenerById(R.id.fl_about, this)
        setClickListenerById(R.id.fl_reading_pref, this)
        setClickListenerById(R.id.fl_my_comment, this)
        setClickListenerById(R.id.fl_feedback_findbook, this)
        setClickListenerById(R.id.fl_download_manager, this)
        setClickListenerById(R.id.fl_history, this)
        setClickListenerById(R.id.ll_his_2, this)
        setClickListenerById(R.id.fl_help_feedback, this)
        setClickListenerById(R.id.fl_skin_change, this)

        notifyLayout.setOnClickListener(this)
        clLoginToast.setOnClickListener(this)

        val readingPref = ObserverRegistry.getInstance().getData(ReadingPref::class.java)
        // No stored preference counts as gender 0, which hides the gender label.
        setGender(readingPref?.gender ?: 0)
        // The RxBus subscription and both observers are set up on lazy load, so they are not
        // active before the page is first shown.
        RxBus.get().subscribeRxBus(this)
        observe(ReaderInfo::class.java, readerObserver)
        observe(User::class.java, userObserver)
    }

    private val userObserver: ObserverRegistry.Observer<User> = ObserverRegistry.Observer { _, _ ->
        refreshUser()
    }

    private val readerObserver: ObserverRegistry.Observer<ReaderInfo> =
        ObserverRegistry.Observer { t, _ ->
            val parts = FormatUtils.formatDuration(t?.readTime ?: 0L)
            readTimeView.text = parts[0] + parts[1]
        }

    /**
     * Null until a count arrives; refreshUser then shows 0.
     */
    private var unreadCount: Int? = null

    private fun refreshUser() {
        val user = User.getInstance()
        if (user == null) {
            nicknameView.visibility = View.GONE
            userIdView.visibility = View.GONE
            clLoginToast.visibility = View.VISIBLE
            headImage.setImageDrawable(
                HeadDrawable(context.getDrawableCompat(com.lanlatra.basic.R.drawable.ic_default_head_img_blank2)))
        } else {
            nicknameView.visibility = View.VISIBLE
            userIdView.visibility = View.VISIBLE
            clLoginToast.visibility = View.GONE
            userIdView.text = "账号:${user.account}"
            nicknameView.text = user.userInfo.nickname

            // Clears the old avatar first so a previous user's picture does not stay visible while
            // the new one loads.
            headImage.setImageDrawable(null)
            headImage.loadImage(user.userInfo.avatar) {
                centerCrop().placeholder(HeadDrawable(context.getDrawableCompat(com.lanlatra.basic.R.drawable.ic_default_head_img_blank2)))
            }

        }
        // Passes true so the badge is redrawn even if the page has not finished loading.
        setUnreadCount(unreadCount ?: 0, true)
    }

    private fun reportStatistics() {
        initHistory()
        initCache()
        initMsg()
        initComment()
    }

    /**
     * When not visible only the value is stored; it is drawn later by refreshUser. A count of 0 or
     * below hides the red dot but still sets the text.
     */
    fun setUnreadCount(count: Int, isVisibleToUser: Boolean = isDataLoaded) {
        unreadCount = count
        if (isVisibleToUser) {
            tvNotifyNum.text = context!!.getString(R.string.unread_with_num, count)
            viewNotifyRedPoint.visibility = if (count <= 0) View.GONE else View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 100 is the request code used when opening the reading-preference screen in onClick.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            setGender(data?.getIntExtra("gender", 0)?: 0)
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.fl_night_mode -> {
                // Toggling the switch fires NightModeListener, which changes the theme.
                nightMode.isChecked = !nightMode.isChecked
            }
            R.id.cl_userinfo,
            R.id.iv_head_image -> {
                if (User.isLogin()) {
                    ARouter.getInstance().build("/user/info")
                          .navigation(context)
                } else {
                    //登录页面
                    ARouter.getInstance().build("/user/login")
                          .navigation(context)
                }
            }
            R.id.tv_click_login -> {
                ARouter.getInstance().build("/user/login").navigation(context)
            }
            R.id.fl_setting,
            R.id.iv_setting -> {
                ARouter.getInstance().build("/common/setting").navigation(context)
            }
            R.id.fl_about -> {
                ARouter.getInstance().build("/webbrowser/main")
                        .withString(
                                "url",
                                encode(UrlConfig.aboutUrl.build(ChannelInfo.getInstance()))
                        ).navigation(context)
            }
            R.id.fl_reading_pref -> {
                ARouter.getInstance().build("/user/reading_pref").navigation(this, 100)
            }
            R.id.fl_download_manager -> {
                ARouter.getInstance().build("/bookshelf/book_download_manger").navigation(context)
            }
            R.id.fl_history, R.id.ll_his_2 -> {
                ARouter.getInstance().build("/bookshelf/book_read_history")
                        .navigation(context)
            }
            R.id.fl_help_feedback -> {
                ARouter.getInstance().build("/user/help").navigation(context)
            }
            R.id.fl_feedback_findbook -> {
                ARouter.getInstance().build("/search/add_findbook").navigation(context)
            }
            R.id.fl_notfiy -> {
                ARouter.getInstance().build("/user/message_center").navigation(context)
            }
            R.id.fl_my_comment -> {
                // Local copy of context; the login branch uses it, while the logged-in branch
                // reads getContext() again.
                val context = context
                if (User.isLogin()) {
                    ARouter.getInstance().build("/comment/book_review")
                        .withInt("user_id", User.getInstance().id)
                        .navigation(getContext())
                } else {
                    context.startLogin()
                }
            }
            R.id.fl_skin_change -> {
                ARouter.getInstance().build("/common/skin").navigation(context)
            }
        }
    }

    /** ThemeManager's change: the switch and the moon icon follow it. */
    override fun onThemeChanged(theme: String) = showNightMode(theme == ThemeManager.NIGHT)

    private fun showNightMode(isNight: Boolean) {
        nightMode.isChecked = isNight
        nightMode2.isChecked = isNight
        nightMode2.setButtonDrawable(if (isNight) R.drawable.ic_pib_night_mode else R.drawable.ic_pib_night_mode_checked)
    }

    override fun onDestroy() {
        super.onDestroy()
        //解绑主题
        ThemeManager.unregister(activity, this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume so login state and statistics stay current after returning from
        // other screens.
        refreshUser()
        reportStatistics()
    }

    private fun setGender(gender: Int) {
        // 1 and 2 are the only gender values with a label; any other value hides the view.
        when(gender) {
            1 -> {
                genderView.visibility = View.VISIBLE
                ViewUtils.setTextRes(genderView, R.string.boys)
            }
            2 -> {
                genderView.visibility = View.VISIBLE
                ViewUtils.setTextRes(genderView, R.string.girl)
            }
            else -> genderView.visibility = View.GONE
        }
    }

    fun applyStatusBarMode() {
        setStatusBarColorMode(true)
    }

    /** The main screen's bottom bar selected this page. */
    fun onNavClick() {
        applyStatusBarMode()
    }

    private fun switchTheme(mode: Int) {
        //获取当前页面截图
        val screenshot = try {
            activity?.window?.decorView?.let { ViewUtils.screenshot(it, false) }
        } catch (t: Throwable) {
            null
        }
        if (screenshot != null) {
            // The transition screen receives the mode and the screenshot of the current page.
            NightSwitchActivity.show(context, screenshot, mode)
        } else {
            Theme.getInstance().setMode(mode)
        }
    }
}
