package com.lanlatra.novel.modules.index.ui.fragment

import android.widget.CompoundButton
import app.reader.novel.theme.ThemeManager

/**
 * Maps the switch state to a night or light theme name for ThemeManager; every uncheck selects
 * "light".
 */
object NightModeListener : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            ThemeManager.setNightMode("night")
        } else {
            ThemeManager.setNightMode("light")
        }
    }
}
