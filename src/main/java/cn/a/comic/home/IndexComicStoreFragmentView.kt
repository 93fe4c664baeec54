/*
 * Builds and maintains the comic store home screen: its tab titles, view pager, themes drawer,
 * search and classify navigation, and the gender switch. initView registers this object as a
 * ReadingPref observer and sets everything up. Any gender change reaches onChanged, which calls
 * refreshTabs to push the gender into the pager adapter, rebuild tabTitles, refresh the adapter
 * and navigator, and re-mark the gender switch. tabTitles is the shared list that the navigator
 * adapters read their count and labels from.
 */
package cn.a.comic.home

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import app.ui.ext.ViewExt
import cn.a.comic.home.bean.IndexCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.ui.ViewAssistant
import com.lanlatra.novel.modules.index.ui.fragment.IndexBookStoreChildFragment
import com.lanlatra.novel.modules_index.R
import com.lanlatra.novel.sharebean.LocalGender
import com.lanlatra.novel.sharebean.LocalHome
import com.lanlatra.novel.sharebean.ReadingPref
import com.lanlatra.basic.observer.ObserverRegistry
import com.hwangjr.rxbus.RxBus
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class IndexComicStoreFragmentView(fragment: IndexComicStoreFragment) :
    ViewAssistant<IndexComicStoreFragment>(fragment), ObserverRegistry.Observer<ReadingPref> {

    /**
     * Holds the navigator shown in host.indicatorNight; refreshTabs notifies only this navigator
     * when the titles change.
     */
    private var tabIndicator: CommonNavigator? = null
    internal val fragment: IndexComicStoreFragment = fragment

    /**
     * Holds the string array entries first, then one title per home class type, so its size is the
     * array length plus the homeClassTypes size.
     */
    internal val tabTitles = ArrayList<String>()

    private val readingPref = IndexCompat.getReadingPref()

    private var femaleMode = false

    /**
     * Keeps the drawer swipe-closable only while it is open; once it closes it is locked again, so
     * an edge swipe cannot open it.
     */
    internal val drawerListener: DrawerLayout.DrawerListener = object : DrawerLayout.DrawerListener {

        override fun onDrawerStateChanged(newState: Int) {

        }

        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

        }

        override fun onDrawerOpened(drawerView: View) {
            isDrawerOpen = true
            host.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        }

        override fun onDrawerClosed(drawerView: View) {
            isDrawerOpen = false
            host.drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
    }

    /**
     * Reset to 0 whenever page 0 is selected; otherwise overwritten only while it is 0 or less.
     * For example, going from 0 to page 2 gives 2, and page 3 then keeps 2 until page 0 comes
     * back.
     */
    private var currentPosition = 0

    var isDrawerOpen = false

    fun setTabIndicator(navigator: CommonNavigator?) {
        tabIndicator = navigator
    }

    fun setPrimaryIndicator(navigator: CommonNavigator?) {}

    /**
     * updateHomeData runs first so that homeClassTypes matches the adapter's readingMode; the list
     * is cleared so that repeated calls don't append duplicate titles.
     */
    internal fun loadTabTitles() {
        updateHomeData()
        val normalTitles = if (!femaleMode) {
            resources.getStringArray(R.array.book_store2_tab_titles).toList()
        } else {
            resources.getStringArray(R.array.book_store2_tab_titles).toList()
        }
        tabTitles.clear()
        tabTitles += normalTitles
        host.homeClassTypes.forEach { type ->
            tabTitles += type.name
        }
    }

    internal fun updateTabSelection() {
        // Gender 2 selects child 0 and any other value selects child 1; each child is tagged with
        // its 1-based position, and only the selected child shows its iv_gender view.
        val selectedIndex = if (readingPref.gender != 2) 1 else 0
        repeat(host.genderLayout.childCount) { index ->
            val child = host.genderLayout.getChildAt(index)
            child.tag = index + 1
            child.isSelected = index == selectedIndex
            child.findViewById<View>(R.id.iv_gender)?.let {
                ViewExt.setVisible(it, child.isSelected)
            }

        }
    }

    internal fun unregisterPrefListener() {
        ObserverRegistry.getInstance().unregister(ReadingPref::class.java, this)
    }

    internal fun setupViewPager() {
        fragment.viewPager.adapter = fragment.pagerAdapter
    }

    override fun initView() {
        ObserverRegistry.getInstance().register(ReadingPref::class.java, this, true)
        loadTabTitles()
        setupViewPager()
        initDrawer()
        host.classifyText.setOnClickListener {
            ARouter.getInstance().build("/index/classify").navigation(this)
        }
        bindClickListener(R.id.ll_search, View.OnClickListener {
            ARouter.getInstance().build("/search/my_search").navigation(this)
        })
        initIndicator()
        host.genderLayout.setOnClickListener {
            // Flips between 2 and 1, so any value other than 2 becomes 2; the updated pref is then
            // posted to ReadingPref observers.
            readingPref.gender = if (readingPref.gender == 2) 1 else 2
            ObserverRegistry.getInstance().post(ReadingPref::class.java, readingPref)
        }
        fragment.viewPager.currentItem = 1
    }


    internal fun onPageChangedTo(position: Int) {
        if (position == 0) {
            currentPosition = position
            host.onFirstTabSelected()
        }
        if (currentPosition <= 0) {
            currentPosition = position
        }
        host.updateTabBar()
        ViewExt.setVisible(host.indicatorNight, true)
        ViewExt.setVisible(host.indicator, false)
        host.leftTabView.isSelected = false
        host.rightTabView.isSelected = false
    }

    override fun onChanged(pref: ReadingPref?, silent: Boolean) {
        // Only a non-silent change copies the gender into the local pref, defaulting to 1 for a
        // null pref; the tabs are refreshed with notifyMenu in either case.
        if (!silent) {
            readingPref.gender = pref?.gender ?: 1
        }
        val femaleMode = pref?.gender == 2
        if (this.femaleMode != femaleMode) {
            this.femaleMode = femaleMode
        }
        refreshTabs(true)
    }

    internal fun updateHomeData() {
        fragment.homeClassTypes = LocalHome.get(host.pagerAdapter.readingMode).home
    }

    internal fun refreshTabs(notifyMenu: Boolean) {
        // Must run before loadTabTitles, because updateHomeData looks up the home class types by
        // this readingMode.
        host.pagerAdapter.readingMode = readingPref.gender
        loadTabTitles()
        host.pagerAdapter.refresh()
        tabIndicator?.notifyDataSetChanged()
        updateTabSelection()
        if (notifyMenu) {
            LocalGender.getData(host.pagerAdapter.readingMode)
            RxBus.get().post("refresh_menu_themes_manager", "UPDATE")
        }
    }

    class RefreshTask(private val fragment: IndexBookStoreChildFragment) : Runnable {

        override fun run() {
            fragment.presenter.loadData(fragment.gender)
            fragment.swipeRefreshLayout.isRefreshing = false
        }
    }

    internal fun scrollOrRefresh() {
        val currentFragment = fragment.pagerAdapter.currentFragment

        (currentFragment as? IndexBookStoreChildFragment)?.takeIf { it.viewCreated }?.let { fragment ->
            val rv = fragment.recyclerView
            // If the list can still scroll up, it is taken back to the top; otherwise the spinner
            // is shown and RefreshTask runs 500 ms later to reload and hide it.
            if (rv.canScrollVertically(-1)) {
                rv.smoothScrollToPosition(0)
            } else {
                fragment.swipeRefreshLayout.isRefreshing = true
                postDelayed(RefreshTask(fragment), 500L)
            }
        }
    }
}
