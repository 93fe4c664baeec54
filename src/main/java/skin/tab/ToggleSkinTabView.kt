/*
 * Pager tab title whose text color blends between a normal and a selected color as the pager
 * scrolls. When fixedWhite is set, both colors are white, so the text stays white. Otherwise the
 * normal color depends on night mode and the selected color is a fixed resource. The view
 * registers itself with SkinManager. On a skin change it recomputes the colors and repaints from
 * the stored selected flag and offset.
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

/**
 * @param fixedWhite 是否固定白色
 */
class ToggleSkinTabView(private val fixedWhite: Boolean, context: Context) : ColorPagerTitleView(context), SkinObserver {

    private var selected = false
    private var offset = 0f

    val isNight: Boolean
        get() = NightModeUtils.isNight(context)

    private fun applyColors() {
        if (!fixedWhite) {
            normalColor = getColor(R.color.colorDefaultText)
            selectedColor = Color.BLACK
            // Night mode picks the indicator text resource, day mode picks the hint resource; the
            // selected color does not depend on the mode.
            normalColor = if (isNight) getColor(R.color.colorDefaultTextIndicatorText) else getColor(R.color.colorDefaultTextHint2)
            selectedColor = getColor(R.color.colorDefaultTextIndicator)
        } else {
            normalColor = Color.WHITE
            selectedColor = Color.WHITE
        }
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
        // Here the blend order is the opposite of the other tab views. While selected, the color
        // goes from normalColor at offset 0 to selectedColor at 1, so onEnter with 1.0 shows
        // selectedColor. Unselected, it goes from selectedColor to normalColor.
        setTextColor(if (selected) ArgbEvaluatorHolder.eval(offset,
                        normalColor, selectedColor) else ArgbEvaluatorHolder.eval(offset,
                        selectedColor, normalColor))
    }

    override fun onSkinChanged(skin: Skin) {
        // The else branch sets the same white pair that applyColors sets for fixedWhite.
        if (!fixedWhite) {
            applyColors()
        } else {
            normalColor = Color.WHITE
            selectedColor = Color.WHITE
        }
        refreshTextColor()
    }

}
