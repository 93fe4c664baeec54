/*
 * Indicator line colored with the current skin's color at index 1. The color is read at
 * construction, before setup, and again on each skin change, before refresh.
 */
package skin.tab

import android.content.Context
import app.novel.ui.widget.tab.indicator.LineIndicatorView
import lib.skin.core.Skin
import lib.skin.core.SkinManager
import lib.skin.core.SkinObserver

class SkinGradientView(context: Context) :
        LineIndicatorView(context), SkinObserver {
    init {
        setColors(SkinManager.getInstance().currentSkin.getColor(1))
        setup()
    }

    override fun onSkinChanged(skin: Skin) {
        // Reads SkinManager's current skin rather than the skin argument.
        setColors(SkinManager.getInstance().currentSkin.getColor(1))
        refresh()
    }
}
