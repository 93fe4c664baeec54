package lib.skin.core

import android.graphics.Color

/**
 * One skin: a list of colours addressed by index. Colour 1 is the skin's main colour (selected tab
 * titles, indicators).
 */
class Skin(val name: String, private val colors: IntArray) {

    /**
     * No bounds check: DEFAULT has only indices 0 and 1, and any other index throws.
     */
    fun getColor(index: Int): Int = colors[index]

    companion object {
        @JvmField
        val DEFAULT = Skin("default", intArrayOf(Color.WHITE, 0xFF3F7FE8.toInt()))
    }
}
