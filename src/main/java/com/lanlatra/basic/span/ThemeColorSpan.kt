package com.lanlatra.basic.span

import android.text.TextPaint
import android.text.style.CharacterStyle
import lib.skin.core.SkinManager

/** Text in the current skin's accent colour. */
class ThemeColorSpan : CharacterStyle() {
    override fun updateDrawState(tp: TextPaint) {
        // Read at each draw, so a skin change shows on the next redraw.
        tp.color = SkinManager.getInstance().currentSkin.getColor(1)
    }
}
