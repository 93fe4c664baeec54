/*
 * Adds bold-on-select to the library's pager title: onSelected sets the bold typeface when the
 * flag is on, and onDeselected restores the default one.
 */
package g.app.module.tab

import android.content.Context
import android.graphics.Typeface
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

/** A tab title that switches colour, and optionally bold, when selected. */
class IndicatorTitleView(context: Context) : SimplePagerTitleView(context) {

    private var selectedBold = false

    fun setSelectedBold(bold: Boolean) {
        selectedBold = bold
    }

    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        if (selectedBold) typeface = Typeface.DEFAULT_BOLD
    }

    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
        // Reset even when the flag is off, so a title made bold earlier goes back to normal once
        // it is deselected.
        typeface = Typeface.DEFAULT
    }
}
