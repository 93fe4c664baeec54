package common.base.lib.indicator

import android.content.Context
import androidx.viewpager.widget.PagerAdapter
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * Gives [indicator] one tab per page of [adapter], titled with the page titles, and a line under
 * the selected tab. A tap on a tab calls [onTabClick] with the tab view and its index.
 */
fun bindNavigator(indicator: MagicIndicator, adapter: PagerAdapter, onTabClick: (Any?, Int) -> Unit) {
    // A new navigator is made on each call and replaces any earlier one on indicator.
    val navigator = CommonNavigator(indicator.context)
    navigator.adapter = object : CommonNavigatorAdapter() {
        // The tab count is the adapter's page count.
        override fun getCount(): Int = adapter.count

        override fun getTitleView(context: Context, index: Int): IPagerTitleView {
            return SimplePagerTitleView(context).apply {
                text = adapter.getPageTitle(index)
                // A tap only calls onTabClick; switching the page is left to that callback.
                setOnClickListener { onTabClick(it, index) }
            }
        }

        // The same line indicator serves every tab.
        override fun getIndicator(context: Context): IPagerIndicator = LinePagerIndicator(context)
    }
    indicator.navigator = navigator
}
