/*
 * Extends the library's title view with selection styling. onSelected and onDeselected switch
 * boldness and text size, while onLeave and onEnter recolour the text on each scroll step through
 * a colour blend.
 */
package app.novel.ui.title

import android.content.Context
import android.util.TypedValue
import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/**
 * Tab title whose text colour blends between [normalColor] and [selectedColor] while the pager
 * scrolls; the selected tab can also be bold and use another text size (px, 0 keeps the size).
 */
open class ColorPagerTitleView(context: Context) : SimplePagerTitleView(context) {

    var isSelectedBold = false
    var selectedTextSize = 0f
    var normalTextSize = 0f

    var leftPadding: Int
        get() = paddingLeft
        set(value) = setPadding(value, paddingTop, paddingRight, paddingBottom)

    var rightPadding: Int
        get() = paddingRight
        set(value) = setPadding(paddingLeft, paddingTop, value, paddingBottom)

    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        // Fake bold thickens the stroke of the current font without swapping the typeface.
        paint.isFakeBoldText = isSelectedBold
        // A size of 0 or less leaves the text size untouched, and invalidate redraws because the
        // paint was changed directly.
        if (selectedTextSize > 0) setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize)
        invalidate()
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
        paint.isFakeBoldText = false
        if (normalTextSize > 0) setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize)
        invalidate()
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        // A leavePercent of 0 gives selectedColor and 1 gives normalColor, so at 0.5 the text
        // shows a halfway blend of the two.
        setTextColor(ArgbEvaluatorHolder.eval(leavePercent, selectedColor, normalColor))
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        setTextColor(ArgbEvaluatorHolder.eval(enterPercent, normalColor, selectedColor))
    }
}
