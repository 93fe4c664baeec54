/*
 * Extension functions that set up the drawer and tab indicators of IndexComicStoreFragmentView.
 * initDrawer loads the themes menu fragment and locks the drawer closed. initIndicator builds two
 * navigators from create, one per femaleMode flag, and mirrors every pager event to both
 * indicators. The adapters read tabTitles live, so they follow each rebuild once the navigator is
 * notified.
 */
package cn.a.comic.home

import android.content.Context
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import base.app.ext.replaceFragment
import cn.a.comic.home.themes.ThemesManagerFragment
import com.lanlatra.novel.modules_index.R
import com.lanlatra.novel.sharebean.LocalGender
import com.shared.core.util.dp
import com.shared.core.util.dpF
import com.shared.core.util.dpToPx
import skin.tab.SkinColorsView
import skin.tab.ToggleSkinTabView
import com.hwangjr.rxbus.RxBus
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

internal fun IndexComicStoreFragmentView.initDrawer() {
    LocalGender.getData(host.pagerAdapter.readingMode)
    host.replaceFragment(R.id.id_menu_content, ThemesManagerFragment())
    host.menuThemesView.setOnClickListener {
        toggleDrawer()
    }
    val drawerLayout = host.drawer
    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    // Removing the listener before adding it keeps repeated initDrawer calls from registering
    // drawerListener twice.
    drawerLayout.removeDrawerListener(drawerListener)
    drawerLayout.addDrawerListener(drawerListener)
}


internal fun IndexComicStoreFragmentView.toggleDrawer() {
    // Does not open the drawer directly; it posts an RxBus event with the tag
    // "open_menu_themes_all".
    RxBus.get().post("open_menu_themes_all", "true")
}

internal fun IndexComicStoreFragmentView.initIndicator() {
    // The first navigator goes to host.indicator and to setPrimaryIndicator, which stores nothing;
    // only the second is kept through setTabIndicator.
    val primaryIndicator = CommonNavigator(this)
    val nightIndicator = CommonNavigator(this)
    setPrimaryIndicator(primaryIndicator)
    setTabIndicator(nightIndicator)
    with(primaryIndicator) {
        adapter = create(femaleMode = true)
    }
    with(nightIndicator) {
        adapter = create(femaleMode = false)
    }
    with(host) {
        indicator.navigator = primaryIndicator
        indicatorNight.navigator = nightIndicator

        // Each pager event is forwarded to both indicators so that they stay in step whichever one
        // is visible; updateHeaderState also runs once right after the listener is attached.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageSelected(position: Int) {
                indicator.onPageSelected(position)
                indicatorNight.onPageSelected(position)
                updateHeaderState()
            }

            override fun onPageScrollStateChanged(state: Int) {
                indicator.onPageScrollStateChanged(state)
                indicatorNight.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
                indicatorNight.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

        })
        updateHeaderState()
    }
}

internal fun IndexComicStoreFragmentView.create(femaleMode: Boolean) = object : CommonNavigatorAdapter() {

    // Reads the shared tabTitles at call time, so the count and labels change when loadTabTitles
    // rebuilds the list.
    override fun getCount(): Int = tabTitles.size

    override fun getIndicator(context: Context): IPagerIndicator {
        val indicator = SkinColorsView(femaleMode, context)
        // A fixed 16 dp by 4 dp line whose 2 dp corner radius is half its height.
        indicator.mode = LinePagerIndicator.MODE_EXACTLY
        indicator.lineHeight = this@create.dp(4f)
        indicator.lineWidth = this@create.dp(16f)
        indicator.roundRadius = this@create.dp(2f)
        return indicator
    }

    override fun getTitleView(context: Context, index: Int): IPagerTitleView {
        return ToggleSkinTabView(femaleMode, context).apply {
            isSelectedBold = true
            includeFontPadding = false
            text = tabTitles[index]
            // A selected title grows from 16 to 20 and turns bold; clicking a title moves the
            // pager to that index.
            selectedTextSize = this@create.dpF(20f)
            normalTextSize = this@create.dpF(16f)
            // same horizontal padding on both sides
            this@create.dpToPx(11f).let {
                leftPadding = it
                rightPadding = it
            }
            setOnClickListener {
                fragment.viewPager.currentItem = index
            }
        }
    }

}
