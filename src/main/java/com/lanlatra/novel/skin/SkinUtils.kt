package com.lanlatra.novel.skin

import android.graphics.Color
import com.lanlatra.basic.app.App
import lib.skin.core.Skin
import lib.skin.core.SkinManager

/** The app's skin by name ("light" or "night"), kept on the device; a change goes to the skin manager. */
object SkinUtils {

    /**
     * The preferences are fetched on every access. Mode 0 keeps the file private to the app.
     */
    private val prefs get() = App.instance.getSharedPreferences("skin", 0)

    @JvmStatic
    fun getCurrentSkin(): String = prefs.getString("skin", "light") ?: "light"

    @JvmStatic
    fun isNight(): Boolean = "night" == getCurrentSkin()

    @JvmStatic
    fun changeSkin(name: String) {
        // apply() writes to disk in the background, and getCurrentSkin sees the new name at once.
        prefs.edit().putString("skin", name).apply()
        // Any name but "night" gets the default skin, while the name itself is still stored as
        // given.
        SkinManager.getInstance().currentSkin = if (name == "night") {
            Skin("night", intArrayOf(Color.parseColor("#111111"), Color.parseColor("#8E6A3A")))
        } else {
            Skin.DEFAULT
        }
    }
}
