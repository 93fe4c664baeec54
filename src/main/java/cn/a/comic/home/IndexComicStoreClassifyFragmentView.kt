/*
 * Wires the classify screen's views for its fragment and keeps the tabs in step with the shared
 * ReadingPref. initView registers this helper with ObserverRegistry, fills titles, sets the
 * adapter, builds the indicator and hooks up search, gender toggle, drawer, back and menu. The
 * gender toggle flips the local preference between 1 and 2 and publishes it through the registry.
 * onChanged copies incoming values and, only when the alternate mode flips, refreshes the adapter,
 * titles and navigator. The fragment must call unregisterObserver when it is destroyed.
 */
package cn.a.comic.home

import android.view.View
import androidx.drawerlayout.widget.DrawerLayout
import com.lanlatra.basic.observer.ObserverRegistry
import com.lanlatra.basic.util.ContextCompat
import app.common.service.menu.MenuService
import base.app.ext.replaceFragment
import ext.android.view.setVisible
import lib.router.core.launcher.ServiceRouter
import cn.a.comic.home.bean.IndexCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.ui.ViewAssistant
import com.lanlatra.novel.modules_index.R
import com.lanlatra.novel.sharebean.ReadingPref
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator

class IndexComicStoreClassifyFragmentView(val fragment: IndexComicStoreClassifyFragment) :
    ViewAssistant<IndexComicStoreClassifyFragment>(fragment), ObserverRegistry.Observer<ReadingPref> {

    /**
     * The list is cleared and refilled in place, because the navigator adapter reads this same
     * list for its count and text.
     */
    val titles = mutableListOf<String>()

    val menuProvider = ServiceRouter.getInstance().getService(MenuService::class.java)

    /**
     * After closing, the drawer is locked shut so swipes cannot open it; it only opens through
     * openDrawer. While open, it is unlocked so the user can swipe it closed.
     */
    val drawerListener = object : DrawerLayout.DrawerListener {
        override fun onDrawerStateChanged(newState: Int) {

        }

        override fun onDrawerSlide(drawerView: View, slideOffset: Float) {

        }

        override fun onDrawerClosed(drawerView: View) {
            host.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }

        override fun onDrawerOpened(drawerView: View) {
            host.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        }
    }

    private val readingPref = IndexCompat.getReadingPref()

    override fun initView() {
        ObserverRegistry.getInstance()
            .register(ReadingPref::class.java, this, true)

        updateTitles()
        setupPager()
        fragment.searchView.setOnClickListener {
            ARouter.getInstance().build("/search/my_search")
                .navigation(this)
        }
        fragment.newSearchView.setOnClickListener {
            ARouter.getInstance().build("/search/my_search")
                .navigation(this)
        }
        initIndicator()

        host.newSearchView.isSelected = true

        host.genderBgView.isSelected = true
        host.genderLayout.setOnClickListener {
            // A gender of 2 becomes 1, and any other value, such as 1 or 0, becomes 2.
            val gender = if (readingPref.gender == 2) 1 else 2
            readingPref.gender = gender
            ObserverRegistry.getInstance()
                .update(ReadingPref::class.java, readingPref)
        }



        host.drawerLayout.run {
            setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            // The listener is removed before it is added, so calling initView again does not
            // attach it twice.
            removeDrawerListener(drawerListener)
            addDrawerListener(drawerListener)
        }
        bindClickListener(R.id.iv_back) {
            ContextCompat.getActivityByContext(this).finish()
        }

        // When no MenuService is registered, or it returns no fragment, the menu container stays
        // empty.
        menuProvider?.createMenuFragment()?.let {
            host.replaceFragment(R.id.id_menu_content, it)
        }
    }

    fun setupPager() {
        fragment.viewPager.adapter = fragment.pagerAdapter
    }

    fun updateGenderIcons() {
        val genderLayout = host.genderLayout
        // Gender 2 selects the second child; any other value selects the first. Each child's tag
        // is its 1-based position.
        val selectedIndex = if (readingPref.gender == 2) {
            1
        } else {
            0
        }

        repeat(genderLayout.childCount) {
            val itemView = genderLayout.getChildAt(it)
            itemView.tag = it + 1


            val selected = it == selectedIndex
            itemView.isSelected = selected
            itemView.findViewById<View>(R.id.iv_gender)?.setVisible(itemView.isSelected)
        }
    }

    fun unregisterObserver() {
        ObserverRegistry.getInstance()
            .unregister(ReadingPref::class.java, this)
    }

    private var altTitles = false

    override fun onChanged(value: ReadingPref?, isRestore: Boolean) {
        // On a restore the local preference is left alone. Otherwise it takes the new gender, or 1
        // when the value is null.
        if (!isRestore) {
            readingPref.gender = value?.gender ?: 1
        }
        val isAltMode = value != null && value.gender == 2

        // The adapter and tabs are rebuilt only when the mode flips. For example, false to true
        // when gender 2 arrives. Repeated values only refresh the gender icons.
        if (altTitles != isAltMode) {
            altTitles = isAltMode
            host.pagerAdapter.readingMode = readingPref.gender
            host.pagerAdapter.refresh()
            updateTitles()
            navigator?.notifyDataSetChanged()
        }

        updateGenderIcons()
    }

    fun updateTitles() {
        val titles = if (!altTitles) {
            resources.getStringArray(R.array.book_store2_classify_tab_titles).asList()
        } else {
            resources.getStringArray(R.array.book_store2_classify_tab_titles).asList()
        }
        this.titles.clear()
        this.titles.addAll(titles)
    }

    /**
     * This is set by initIndicator. Until then it is null, and onChanged skips the tab refresh.
     */
    var navigator: CommonNavigator? = null
}
