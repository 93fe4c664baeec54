/*
 * Builds the tab strip for the classify helper. A CommonNavigator adapter reads the helper's
 * titles list live, makes a NightTabTextView for each title and draws a ThemeColorsView line. The
 * navigator is kept in the helper's navigator field so onChanged can refresh the tabs. Every
 * ViewPager scroll, state and selection event is forwarded to the indicator, so the highlight
 * follows swipes. initView fills titles before calling this.
 */
package cn.a.comic.home

import android.content.Context
import androidx.viewpager.widget.ViewPager
import app.common.basic.util.dpToPx
import app.common.basic.util.dpToPxInt
import app.common.basic.util.sp2px
import skin.tab.NightTabTextView
import skin.tab.ThemeColorsView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import ui.view.ext.setPaddingEnd
import ui.view.ext.setPaddingStart

fun IndexComicStoreClassifyFragmentView.initIndicator() {
    // The helper itself is passed as the Context here and for every size conversion below.
    val commonNavigator = CommonNavigator(this)
    navigator = commonNavigator
    commonNavigator.adapter = object : CommonNavigatorAdapter() {
        // The count is read on each call, so after titles is refilled, notifyDataSetChanged picks
        // up the new length.
        override fun getCount(): Int {
            return titles.size
        }

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            return NightTabTextView(context).apply {
                isSelectedBold = true
                includeFontPadding = false
                text = titles[index]
                // Selected titles are 20sp and bold, others 16sp. Each title has 11dp of padding
                // at its start and end.
                selectedTextSize = sp2px(this@initIndicator, 20f)
                normalTextSize = sp2px(this@initIndicator, 16f)
                val padding = dpToPxInt(this@initIndicator, 11f)
                setPaddingStart(padding)
                setPaddingEnd(padding)
                setOnClickListener {
                    host.viewPager.currentItem = index
                }
            }
        }

        override fun getIndicator(context: Context): IPagerIndicator {
            return ThemeColorsView(context).apply {
                // MODE_EXACTLY keeps the line at exactly 16dp wide and 4dp tall, with 2dp rounded
                // ends.
                mode = LinePagerIndicator.MODE_EXACTLY
                lineHeight = dpToPx(this@initIndicator, 4f)
                lineWidth = dpToPx(this@initIndicator, 16f)
                roundRadius = dpToPx(this@initIndicator, 2f)
            }
        }
    }

    val indicator = host.indicator
    indicator.navigator = commonNavigator

    // Without this forwarding, the indicator would not move when the user swipes between pages.
    host.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

        override fun onPageScrollStateChanged(state: Int) {
            indicator.onPageScrollStateChanged(state)
        }

        override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
        ) {
            indicator.onPageScrolled(
                position,
                positionOffset,
                positionOffsetPixels
            )
        }

        override fun onPageSelected(position: Int) {
            indicator.onPageSelected(position)
        }
    })
}
