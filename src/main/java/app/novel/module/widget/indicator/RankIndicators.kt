package app.novel.module.widget.indicator

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/** A tab indicator that fills the whole selected tab with a rounded block of [fillColor]. */
class RoundPagerIndicator(context: Context?) : LinePagerIndicator(context) {

    init {
        // MATCH_EDGE makes the block as wide as the tab.
        mode = MODE_MATCH_EDGE
    }

    var fillColor: Int
        get() = paint.color
        set(value) {
            // Sets both the colour list and the paint, so the getter reads the new colour back at
            // once.
            setColors(value)
            paint.color = value
        }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The block is as tall as the indicator.
        lineHeight = h.toFloat()
    }
}

/** A tab title in the normal colour, or the selected colour while its tab is selected. */
class PagerTitleTextView(context: Context) : SimplePagerTitleView(context)
