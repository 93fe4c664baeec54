/*
 * Pager tab title whose text color blends between a normal color and a selected color as the pager
 * scrolls. Night mode gives a resource grey and white; day mode gives the default text color and
 * black. The view registers itself with SkinManager. On a skin change it recomputes both colors
 * and repaints, using the last selected flag and offset stored by onEnter or onLeave.
 */
package skin.tab

import android.content.Context
import android.graphics.Color
import com.lanlatra.basic.util.NightModeUtils
import app.novel.basic.util.getColor
import app.novel.ui.title.ColorPagerTitleView
import com.lanlatra.novel.modules_index.R
import lib.skin.core.Skin
import lib.skin.core.SkinManager
import lib.skin.core.SkinObserver
import lib.skin.core.SkinObservers
import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder

class NightTabTextView(context: Context) : ColorPagerTitleView(context), SkinObserver {

    /**
     * The last enter or leave state, kept so onSkinChanged can repaint at the same scroll point.
     */
    private var selected = false
    private var offset = 0f

    val isNight: Boolean
        get() = NightModeUtils.isNight(context)

    private fun applyColors() {
        normalColor = if (isNight) getColor(R.color.color_text_book_indicator_2) else getColor(R.color.colorDefaultText)
        selectedColor = if (isNight) Color.WHITE else Color.BLACK
    }

    init {
        applyColors()
        SkinManager.getInstance().addObserver(SkinObservers.create(this, null, null, true))
        // Starts as selected until the first onLeave call.
        selected = true
    }

    override fun onLeave(index: Int, totalCount: Int, leavePercent: Float, leftToRight: Boolean) {
        super.onLeave(index, totalCount, leavePercent, leftToRight)
        selected = false
        offset = leavePercent
        refreshTextColor()
    }

    override fun onEnter(index: Int, totalCount: Int, enterPercent: Float, leftToRight: Boolean) {
        super.onEnter(index, totalCount, enterPercent, leftToRight)
        selected = true
        offset = enterPercent
        refreshTextColor()
    }

    private fun refreshTextColor() {
        // ArgbEvaluatorHolder.eval runs from its first color at fraction 0 to its second at 1.
        // While selected, the color moves from selectedColor to normalColor; otherwise it moves
        // from normalColor to selectedColor. An offset of 0.5 gives the midpoint.
        setTextColor(if (selected) ArgbEvaluatorHolder.eval(offset,
                        selectedColor, normalColor) else ArgbEvaluatorHolder.eval(offset,
                        normalColor, selectedColor))
    }

    /**
     * Night mode is read again here, so a mode change picks new colors before the repaint.
     */
    override fun onSkinChanged(skin: Skin) {
        applyColors()
        refreshTextColor()
    }


}
