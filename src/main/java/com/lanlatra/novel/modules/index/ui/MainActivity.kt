package com.lanlatra.novel.modules.index.ui

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import app.basic.util.WindowUtils
import cn.a.comic.home.adapter.page.IndexMainPagerAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.R
import com.lanlatra.basic.activity.BaseActivity
import com.lanlatra.basic.fragment.BaseFragment
import com.lanlatra.basic.network.NetworkUtils
import com.lanlatra.novel.widget.BottomNavBar
import common.app.feature.main.index.contract.MainPresenter

/**
 * The main screen (/index/main): the tab pages in [viewPager] over the bottom bar [bottomNavBar]
 * (id bvb, inside [getBottomContainer], where the bookshelf puts its edit panel in its place),
 * and [maskView] over everything. Slots of the pager: the store at [getComicStoreIndex], the
 * bookshelf at the other of 0/1, circle 2, popularize 3, me 4. The app's launcher: [MainActivityView]
 * builds the tabs and checks for a new version at start; the user's unread count and reading totals are
 * fetched on each resume; back goes to the current tab first.
 */
class MainActivity : BaseActivity(R.layout.activity_main) {

    val viewPager: ViewPager2 by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.vp_main) }

    val bottomNavBar: BottomNavBar by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.bvb) }

    val maskView: View by lazy(LazyThreadSafetyMode.NONE) { findViewById(R.id.mask_view) }

    val pagerAdapter: IndexMainPagerAdapter by lazy(LazyThreadSafetyMode.NONE) { IndexMainPagerAdapter(this) }

    lateinit var presenter: MainPresenter
        private set

    var permissionHelper: PermissionHelper? = null
        private set

    private lateinit var mainView: MainActivityView

    override fun isStatusLayoutEnabled(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        mainView = MainActivityView(this)
        presenter = MainPresenter(mainView, mainView)
        permissionHelper = PermissionHelper(this)
        super.onCreate(savedInstanceState)
        mainView.initView()
        // The version is checked when the main screen starts, not again when a configuration change (night) recreates it.
        if (savedInstanceState == null) mainView.refreshVersion()
    }

    override fun onResume() {
        super.onResume()
        presenter.refreshUserState()
    }

    /** The current tab first (the bookshelf leaves its edit mode, the store closes its drawer). */
    override fun onBackPressed() {
        if ((pagerAdapter.getFragment(viewPager.currentItem) as? BaseFragment)?.onBackPressed() != true) {
            super.onBackPressed()
        }
    }

    /** The permissions' answer: the version check runs again, now without asking. */
    override fun onPermissionsResult(permissions: Array<String>, grantResults: IntArray, isAllGranted: Boolean, requestCode: Int) {
        if (requestCode == PermissionHelper.REQUEST_CODE) mainView.refreshVersion()
    }

    override fun onDestroy() {
        NetworkUtils.getInstance().removeListener(mainView.refreshListener)
        super.onDestroy()
    }

    /** After a tab switch: the window takes the status bar mode that the tab set. */
    fun onPageChanged() {
        WindowUtils.refreshStatusBar(this)
    }

    /** The container of the bottom bar (bvb), which panels may cover. */
    fun getBottomContainer(): ViewGroup = findViewById(R.id.fl_bottom_container)

    /**
     * The store's books in the order [sort] on the category screen, which opens the tab of that order
     * (extra index); "popularity", not a tab's order name, opens the first tab, the popularity order.
     */
    fun navigateTo(gender: Int, sort: String) {
        val index = resources.getStringArray(R.array.book_category_indicator_orders).indexOf(sort)
        ARouter.getInstance().build("/bookstore/book_category")
            .withInt("gender", gender)
            .withInt("index", maxOf(0, index))
            .navigation(this)
    }

    fun gotoBookShelvesPage() {
        viewPager.setCurrentItem(getBookshelfIndex(), false)
    }

    fun switchToBookstore() {
        viewPager.setCurrentItem(getComicStoreIndex(), false)
    }

    /** Puts the bottom bar back in step with the page shown, after the bookshelf has refreshed. */
    fun refreshBookshelfTab() {
        bottomNavBar.selectTab(viewPager.currentItem)
    }

    companion object {

        /** The slot of the store; the store's item comes first in the bottom bar. */
        @JvmStatic
        fun getComicStoreIndex(): Int = 0

        /** The bookshelf takes the other of slots 0 and 1. */
        private fun getBookshelfIndex(): Int = if (getComicStoreIndex() == 1) 0 else 1
    }
}
