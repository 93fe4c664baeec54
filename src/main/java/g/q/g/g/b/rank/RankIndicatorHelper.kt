/*
 * Builds the tab strip for rank pages: the indicator gets margins and a navigator whose titles and
 * tab count come from the fragment pager adapter. Each tab is an equal-weight text title over a
 * rounded highlight in a skin color. A tap only forwards the title view and its position to the
 * caller's callback, so switching pages is up to the caller.
 */
package g.q.g.g.b.rank

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import app.novel.module.widget.indicator.PagerTitleTextView
import app.novel.module.widget.indicator.RoundPagerIndicator
import com.lanlatra.basic.adapter.BaseDynamicFragmentPagerAdapter
import com.lanlatra.basic.util.setBottomMargin
import com.lanlatra.basic.util.setLeftMargin
import com.lanlatra.basic.util.setRightMargin
import com.lanlatra.novel.modules_bookstore.R
import framework.app.context.AppContextHolder
import lib.skin.core.SkinManager
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView

fun MagicIndicator.initRankPrimary(
    viewPagerAdapter: BaseDynamicFragmentPagerAdapter,
    onClickListener: (View, Int) -> Unit
) {
    // Margins go on the indicator itself before the navigator is attached, and both colors are
    // resolved through the application context rather than the indicator's own context.
    setLeftMargin(10)
    setRightMargin(10)
    setBottomMargin(10)
    this.navigator = createNavigator(
        ContextCompat.getColor(AppContextHolder.getContext(), R.color.colorGray3),
        ContextCompat.getColor(AppContextHolder.getContext(), R.color.colorWhite),
        viewPagerAdapter,
        onClickListener
    )
}

fun createNavigator(
    normalColor: Int,
    selectedColor: Int,
    viewPagerAdapter: BaseDynamicFragmentPagerAdapter,
    onClickListener: (View, Int) -> Unit
): CommonNavigator {
    val navigator = CommonNavigator(AppContextHolder.getContext())
    navigator.apply {
        scrollPivotX = 0.35f
        // Adjust mode spreads the titles across the strip instead of scrolling them, and with
        // every title weighted 1 below, all tabs share the width equally.
        isAdjustMode = true
        navigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                // The count is read from the pager adapter whenever the navigator asks, so the
                // tabs follow the pager's page list.
                return viewPagerAdapter.count
            }

            override fun getIndicator(context: Context?): IPagerIndicator {
                return RoundPagerIndicator(context).apply {
                    roundRadius = 40f
                    // The fill color is taken from the current skin each time an indicator is
                    // created, not fixed when the navigator is set up.
                    fillColor = SkinManager.getInstance().currentSkin.getColor(1)
                }
            }

            override fun getTitleView(context: Context, position: Int): IPagerTitleView {
                return PagerTitleTextView(context).apply {
                    setWidth(200)
                    text = viewPagerAdapter.getPageTitle(position)
                    textSize = 14f
                    this.normalColor = normalColor
                    this.selectedColor = selectedColor
                    setOnClickListener {
                        onClickListener(it, position)
                    }
                }
            }

            override fun getTitleWeight(context: Context?, index: Int): Float {
                return 1f
            }
        }
    }
    return navigator
}
