/*
 * Line indicator whose color follows the theme. It is white when alwaysWhite is set or night mode
 * is on, and the fixed grey #434343 in day mode. Construction applies the color and then calls
 * setup. onSkinChanged makes the same choice and then calls refresh.
 */
package skin.tab

import android.content.Context
import android.graphics.Color
import com.lanlatra.basic.util.NightModeUtils
import app.novel.basic.util.getColor
import app.novel.ui.widget.tab.indicator.LineIndicatorView
import com.lanlatra.novel.modules_index.R
import lib.skin.core.Skin
import lib.skin.core.SkinObserver

/**
 * 跟随主题变化颜色
 */
class SkinColorsView(private val alwaysWhite: Boolean, context: Context) :
        LineIndicatorView(context), SkinObserver {

    val isNight: Boolean
        get() = NightModeUtils.isNight(context)

    /**
     * Three cases: alwaysWhite gives white whatever the mode; otherwise night gives white and day
     * gives #434343.
     */
    private fun applyInitialColors() {
        if (!alwaysWhite) {
            if (isNight) {
                setColors(getColor(R.color.colorWhite))
            } else {
                setColors(Color.parseColor("#434343"))
            }
        } else {
            setColors(getColor(R.color.colorWhite))
        }
    }

    init {
        applyInitialColors()
        setup()
    }

    /**
     * Repeats applyInitialColors' choice, reading night mode afresh, then calls refresh rather
     * than setup.
     */
    override fun onSkinChanged(skin: Skin) {
        if (!alwaysWhite) {
            if (isNight) {
                setColors(getColor(R.color.colorWhite))
            } else {
                setColors(Color.parseColor("#434343"))
            }
        } else {
            setColors(getColor(R.color.colorWhite))
        }
        refresh()
    }
}
