/*
 * Runs the main screen's view side: it builds a five-tab bottom bar tied to a view pager, shows an
 * unread badge on the last tab, runs the app update flow and stores reading-time totals. The
 * update flow starts in checkAppVersion, which refreshVersion and network changes call. It asks
 * the presenter for a version check, and onUpdateChecked then reconciles the stored permission
 * setting and may show an UpdateDialog. Download callbacks from the OnDownloadListener methods
 * drive that dialog's progress and closing. currentTabIndex, updateDialog, forceUpdate and
 * savedUnreadCount carry state between these callbacks.
 */
package com.lanlatra.novel.modules.index.ui

import android.graphics.Color
import android.util.Log
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.azhon.appupdate.config.UpdateConfiguration
import com.azhon.appupdate.listener.OnDownloadListener
import com.azhon.appupdate.manager.DownloadManager
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.ui.ViewAssistant
import com.lanlatra.basic.ui.context
import com.lanlatra.novel.modules.index.bean.ReadToTalBean
import com.lanlatra.novel.modules.index.bean.UpdateBean
import com.lanlatra.novel.modules_index.R
import com.lanlatra.novel.sharebean.PermissionsConfig
import com.lanlatra.novel.sharebean.ReaderInfo
import com.lanlatra.novel.widget.BottomNavBar
import com.lanlatra.repository.bean.AppConfig
import com.lanlatra.basic.global.Global
import com.lanlatra.basic.network.NetworkUtils
import common.app.basic.network.state.NetworkState
import common.app.basic.network.state.OnNetworkChangedListener
import com.lanlatra.basic.util.TimeUtils
import app.basic.util.WindowUtils
import common.app.feature.main.index.contract.MainStateView
import common.app.feature.main.index.contract.MainView
import common.app.feature.main.index.support.UpdateGuide
import common.app.feature.main.index.support.dialog.UpdateDialog
import com.lanlatra.basic.util.Apps
import app.reader.time.setReadingTime
import ext.android.view.setVisible
import java.io.File

class MainActivityView constructor(private val activity: MainActivity) : ViewAssistant<MainActivity>(activity), MainView,
    OnDownloadListener,
    MainStateView {

    /**
     * -1 until a tab is chosen; set by the store and shelf tab clicks and by onPageSelected, and
     * compared to detect a reselect.
     */
    var currentTabIndex = -1

    val refreshListener = object : OnNetworkChangedListener {

        override fun onNetworkChanged(state: NetworkState) {
            checkAppVersion()
        }
    }

    private var forceUpdate = false
    private var updateDialog: UpdateDialog? = null

    private var initCount = 0
    /**
     * Null until the first count arrives; repeated equal counts are skipped, and initView restores
     * the badge from it.
     */
    private var savedUnreadCount: Int? = null

    override fun onUserChanged(count: Int, needFetchUser: Boolean) {
        // A second call with the same count does nothing, e.g. 3 then 3; fragment and badge
        // updates happen whether or not the user is logged in.
        if (needFetchUser && (savedUnreadCount == null || savedUnreadCount != count)) {
            savedUnreadCount = count
            if (User.isLogin()) {
                User.getInstance()
                    .userInfo
                    .setBadgeCount(count)
                User.getInstance().update()
            }
            host.pagerAdapter.meFragment.setUnreadCount(count)
            updateBottomBadge(count)
        }
    }

    override fun cancel() {

    }

    override fun start() {
        if (updateDialog != null) {
            updateDialog!!.setDownloading(true)
        }
    }

    override fun downloading(total: Int, current: Int) {
        // Percent truncated to an Int, e.g. current 512 of total 2048 gives 25.
        val progress = (current.toDouble() / total * 100).toInt()
        updateDialog?.setDownloadProgress(progress)

    }

    override fun error(e: Exception) {
        updateDialog?.setDownloading(false)
    }

    override fun done(file: File) {
        updateDialog?.setDownloading(false)
        // A forced update keeps its dialog open after the download finishes.
        if (!forceUpdate) {
            updateDialog?.dismiss()
        }
    }

    override fun onUpdateChecked(bean: UpdateBean?, fromServer: Boolean) {
        if (fromServer) {
            // isRequestPermission is true only when the bean's type equals 2.
            val isRequestPermission: Boolean = bean!!.type == 2
            var permissionsConfig = Global.getInstance().getConfig(PermissionsConfig::class.java)
            // first is true when no config is stored yet or the stored flag differs from the
            // server's; in both cases the config is rewritten.
            val first: Boolean
            if (permissionsConfig == null) {
                first = true
                permissionsConfig = PermissionsConfig()
                permissionsConfig.updateRequestPermission(isRequestPermission)
                Global.getInstance().putConfig(PermissionsConfig::class.java, permissionsConfig)
            } else {
                if (permissionsConfig.needRequestPermission() != isRequestPermission) {
                    first = true
                    permissionsConfig.updateRequestPermission(isRequestPermission)
                    Global.getInstance().putConfig(PermissionsConfig::class.java, permissionsConfig)
                } else {
                    first = false
                }
            }
            // No permission request is needed when the config says so; otherwise the helper
            // decides, and a null helper counts as allowed.
            val availableRequestPermission = if (!permissionsConfig.needRequestPermission()) true else (host.permissionHelper?.requestPermission(first)
                ?: true)
            if (availableRequestPermission && bean.isUpdate) {
                forceUpdate = bean.isForce
                // Any earlier dialog is closed before a new one replaces it.
                updateDialog?.dismiss()
                val dialog = UpdateDialog(context)
                dialog.setConfirmText("立即升级")
                dialog.setForceUpdate(forceUpdate)
                dialog.setTitleText("有新版本更新啦！")
                dialog.setContent(bean.content)
                dialog.setCanceledOnTouchOutside(false)
                dialog.setCancelable(false)
                val config = UpdateConfiguration()
                // This view gets the download callbacks, and with the notification off, progress
                // shows only in the dialog.
                config.setOnDownloadListener(this)
                config.setShowNotification(false)
                dialog.setOnConfirmClickListener(View.OnClickListener { _ ->
                    downloadApk(bean, config)
                })
                dialog.setOnCancelClickListener(DialogDismissListener(dialog))
                dialog.show()
                updateDialog = dialog
                // A forced update starts downloading at once without waiting for the confirm
                // button.
                if (bean.isForce) {
                    downloadApk(bean, config)
                }
            }
            NetworkUtils.getInstance().addListener(refreshListener)
        }
        // The window handling runs for both server and non-server results.
        if (WindowUtils.needsHandle(context)) {
            WindowUtils.handle()
        }
    }

    private class DialogDismissListener constructor(private val dialog: UpdateDialog) : View.OnClickListener {

        override fun onClick(v: View) {
            dialog.dismiss()
        }
    }

    /**
     * Downloads under a fixed apk name from the bean's URL, using the configuration that carries
     * this listener.
     */
    private fun downloadApk(bean: UpdateBean, config: UpdateConfiguration) {
        val downloader = DownloadManager.getInstance(this)
        downloader.setApkName("noval.apk")
        downloader.setApkUrl(bean.downloadUrl)
        downloader.setSmallIcon(R.mipmap.ic_launcher)
        downloader.setConfiguration(config)
        downloader.download()
    }

    private fun checkAppVersion() {
        // On the update guide's first showing the mask is shown and the version check is skipped;
        // otherwise the mask is hidden and the presenter is asked.
        val firstShowUpdateDialog = UpdateGuide.isFirstShow()
        host.maskView.setVisible(firstShowUpdateDialog)
        host.maskView.setBackgroundColor(Color.parseColor("#99000000"))
        if (!firstShowUpdateDialog) {
            Log.d("printRecordInfo", "checkVersionUpdate()")
            //检测版本更新
            host.presenter.checkVersionUpdate(2, Apps.getVersionName(context))
        }
    }

    private fun initBottomNav() {
        val navBar = activity.bottomNavBar
        val storeIndex = MainActivity.getComicStoreIndex()
        // Shelf index is 0 when the store index is 1 and 1 otherwise; the store tab is still added
        // first.
        val bookShelfIndex = if (MainActivity.getComicStoreIndex() == 1) 0 else 1

        val bookstoreTab = BottomNavBar.Item(this)
        bookstoreTab.setIcon(R.drawable.ic_index_bottom_nav_bookstore_normal_v3,
            R.drawable.ic_index_bottom_nav_bookstore_checked_v3)
        bookstoreTab.setTitle(R.string.index_bottom_nav_title_bookstore)
        // The fragment hears every click; a click on the already current tab calls its reselect
        // hook instead of selecting again.
        bookstoreTab.setOnClickListener {
            host.pagerAdapter.storeFragment.onNavClick()
            if (currentTabIndex != storeIndex) {
                navBar.selectTab(storeIndex)
                currentTabIndex = storeIndex
            } else {
                host.pagerAdapter.storeFragment.onNavReselected()
            }
        }

        navBar.addItem(bookstoreTab)

        val bookshelfTab = BottomNavBar.Item(this)
        bookshelfTab.setIcon(R.drawable.ic_index_bottom_nav_bookshelf_normal_v3,
            R.drawable.ic_index_bottom_nav_bookshelf_checked_v3)
        bookshelfTab.setTitle(R.string.index_bottom_nav_title_bookshelf)
        bookshelfTab.setOnClickListener {
            host.pagerAdapter.bookshelfFragment.onBookshelfNavClick()
            if (currentTabIndex != bookShelfIndex) {
                navBar.selectTab(bookShelfIndex)
                currentTabIndex = bookShelfIndex
            } else {
                host.pagerAdapter.bookshelfFragment.onBookshelfNavReselected()
            }
        }
        navBar.addItem(bookshelfTab)


        val circleTab = BottomNavBar.Item(this)
        circleTab.setIcon(R.drawable.ic_index_bottom_nav_classify_normal_v3,
            R.drawable.ic_index_bottom_nav_classify_checked_v3)
        circleTab.setTitle(R.string.index_bottom_nav_title_circle)
        circleTab.setOnClickListener {
            // The last three tabs select fixed positions and don't set currentTabIndex here.
            navBar.selectTab(2)
            host.pagerAdapter.circleFragment.onCircleNavClick()
        }
        navBar.addItem(circleTab)

        val popularizeTab = BottomNavBar.Item(this)
        popularizeTab.setIcon(R.drawable.ic_index_bottom_nav_popularize_normal_v3,
            R.drawable.ic_index_bottom_nav_popularize_checked_v3)
        popularizeTab.setTitle(R.string.index_bottom_nav_title_popularize)
        popularizeTab.setOnClickListener {
            navBar.selectTab(3)
            host.pagerAdapter.popularizeFragment.onNavClick()
        }
        navBar.addItem(popularizeTab)

        val meTab = BottomNavBar.Item(this)
        meTab.setIcon(R.drawable.ic_index_bottom_nav_me_normal_v3, R.drawable.ic_index_bottom_nav_me_checked_v3)
        meTab.setTitle(R.string.index_bottom_nav_title_my)
        meTab.setOnClickListener {
            navBar.selectTab(4)
            host.pagerAdapter.meFragment.onNavClick()
        }

        navBar.addItem(meTab)
        // Built after all five items are added and before the selection listener is attached.
        navBar.build()
        navBar.setOnSelectedChangedListener {
            //切换
            activity.viewPager.setCurrentItem(it, false)
            host.onPageChanged()
        }
    }

    fun refreshVersion() {
        checkAppVersion()
    }

    private fun saveReaderInfo(bookConsume: Long, totalConsume: Long) {
        var readerInfo = Global.getInstance().getConfig(ReaderInfo::class.java)
        if (readerInfo == null) {
            readerInfo = ReaderInfo()
            // Only a new ReaderInfo gets today's day; a stored one keeps its own.
            readerInfo.setDay(TimeUtils.today())
        }
        // Both values are scaled by 1000, e.g. 90 becomes 90000; the per-book value goes to both
        // AppConfig and ReaderInfo.
        val readerBookConsume = bookConsume * 1000
        AppConfig.getInstance().setReadTime(readerBookConsume)
        readerInfo.setTotalReadTime(totalConsume * 1000)
        readerInfo.setReadingTime(readerBookConsume)
        Global.getInstance().putConfig(ReaderInfo::class.java, readerInfo)
    }

    override fun initView() {
        initBottomNav()
        host.viewPager.setAdapter(host.pagerAdapter)
        // Swiping is off so only the bottom bar changes pages; the offscreen limit equal to the
        // item count keeps every page alive.
        host.viewPager.isUserInputEnabled = false
        host.viewPager.offscreenPageLimit = host.pagerAdapter.itemCount
        host.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Keeps the bottom bar and currentTabIndex in step with the pager.
                host.bottomNavBar.selectTab(position)
                currentTabIndex = position
            }
        })
        if (initCount == 0) {
            initCount++
        }
        // Restores the badge from the last saved count, with no count counting as 0.
        updateBottomBadge(savedUnreadCount ?: 0)
    }

    private fun updateBottomBadge(count: Int) {
        // The badge sits on position 4, the last tab added, and shows for any count above 0.
        if (count > 0) {
            host.bottomNavBar.showBadge(4, 0)
        } else {
            host.bottomNavBar.hideBadge(4)
        }
    }

    override fun onReadTotalLoaded(bean: ReadToTalBean, success: Boolean) {
        // Reading totals are saved only for a successful load.
        if (success) {
            saveReaderInfo(bean.bookConsume, bean.totalConsume)
        }
    }

}
