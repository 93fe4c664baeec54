/*
 * Indicator line that is white in night mode and black otherwise. The color is set at
 * construction, before setup, and again on each skin change, before refresh.
 */
package skin.tab

import android.content.Context
import android.graphics.Color
import com.lanlatra.basic.util.NightModeUtils
import app.novel.ui.widget.tab.indicator.LineIndicatorView
import lib.skin.core.Skin
import lib.skin.core.SkinObserver

/**
 * 跟随主题变化颜色
 */
class ThemeColorsView(context: Context) :
    LineIndicatorView(context), SkinObserver {
    /**
     * isNight is a getter with no backing field, so reading it here works even though it is
     * declared below.
     */
    init {
        if (isNight) setColors(Color.WHITE) else setColors(Color.BLACK)
        setup()
    }

    override fun onSkinChanged(skin: Skin) {
        if (isNight) setColors(Color.WHITE) else setColors(Color.BLACK)
        refresh()
    }

    val isNight: Boolean
        get() = NightModeUtils.isNight(context)

}
