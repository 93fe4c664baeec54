package com.lanlatra.basic.util

import android.content.Context
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.novel.skin.SkinUtils

/** App-wide helpers: the theme, the login page. */
object AppUtils {
    /** Whether the app shows its night skin. */
    @JvmStatic
    fun isNightTheme(context: Context): Boolean = SkinUtils.isNight()

    /** Opens the login page (route /user/login) for [requestCode]. */
    @JvmStatic
    fun startLogin(context: Context, requestCode: Int) {
        // The request code travels as the int extra "request_code" of the route.
        ARouter.getInstance().build("/user/login").withInt("request_code", requestCode).navigation(context)
    }
}
