package com.lanlatra.novel.modules.reader.pagewidget

import android.graphics.Color

/** The page colours: text and background. NIGHT is the night mode's, not offered as a theme. */
enum class PageStyle(val fontColor: Int, val bgColor: Int) {
    /**
     * Saved by ordinal in the settings: keep this order and add new styles only at the end.
     */
    BG_0(Color.parseColor("#2C2C2C"), Color.parseColor("#F4EDDC")),
    BG_1(Color.parseColor("#2F332D"), Color.parseColor("#D6E9D2")),
    BG_2(Color.parseColor("#3A3A3A"), Color.parseColor("#FFFFFF")),
    BG_3(Color.parseColor("#4B3C2D"), Color.parseColor("#E7D3B4")),
    NIGHT(Color.parseColor("#8A8A8A"), Color.parseColor("#111111"))
}
