/*
 * Turns a numeric mode into a SkinUtils skin name: 2 selects night, and any other value selects
 * light.
 */
package com.lanlatra.basic.skin

import com.lanlatra.novel.skin.SkinUtils

/** Switches the skin by mode: 1 light, 2 night. */
class SkinSwitcher private constructor() {

    fun switchMode(mode: Int) {
        SkinUtils.changeSkin(if (mode == 2) "night" else "light")
    }

    companion object {
        private val instance = SkinSwitcher()

        @JvmStatic
        fun getInstance(): SkinSwitcher = instance
    }
}
