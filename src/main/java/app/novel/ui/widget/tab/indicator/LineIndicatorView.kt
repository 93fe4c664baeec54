package app.novel.ui.widget.tab.indicator

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/**
 * A [LinePagerIndicator] whose colours can be changed after it was shown: [setup] paints with the
 * first colour set, [refresh] does the same and redraws.
 */
open class LineIndicatorView(context: Context) : LinePagerIndicator(context) {

    fun setup() {
        // With no colours set, or an empty list, the paint keeps its colour.
        colors?.firstOrNull()?.let { paint.color = it }
    }

    fun refresh() {
        setup()
        invalidate()
    }
}
