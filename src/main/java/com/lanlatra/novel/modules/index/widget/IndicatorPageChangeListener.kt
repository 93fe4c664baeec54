/*
 * Forwards each ViewPager page event to a MagicIndicator; on selection it then also calls an
 * optional callback with the new position.
 */
package com.lanlatra.novel.modules.index.widget

import androidx.viewpager.widget.ViewPager
import net.lucode.hackware.magicindicator.MagicIndicator

class IndicatorPageChangeListener : ViewPager.OnPageChangeListener {

    /**
     * Must be set before the first page event; an event before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var indicator: MagicIndicator

    var pageSelectedCallback: ((Int) -> Unit)? = null

    override fun onPageScrollStateChanged(state: Int) {
        indicator.onPageScrollStateChanged(state)
    }

    override fun onPageScrolled(
            position: Int,
            positionOffset: Float,
            positionOffsetPixels: Int
    ) {
        indicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        indicator.onPageSelected(position)
        pageSelectedCallback?.invoke(position)
    }
}
