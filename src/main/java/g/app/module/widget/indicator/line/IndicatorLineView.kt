package g.app.module.widget.indicator.line

import android.content.Context
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator

/** The tab underline: a rounded line under the selected title, lifted by a y offset. */
class IndicatorLineView(context: Context) : LinePagerIndicator(context) {

    private var yOffsetPx = 0f

    fun setYOffset(offset: Float) {
        yOffsetPx = offset
    }

    /** Applies the offset set with [setYOffset]. */
    fun applyStyle() {
        // Negated, so a positive offset lifts the line. A later setYOffset takes effect only after
        // applyStyle runs again.
        translationY = -yOffsetPx
    }
}
