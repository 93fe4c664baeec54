package com.lanlatra.basic.util

import android.content.Context
import android.content.res.Configuration
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.bean.User

object NightModeUtils {

    /** Whether the context's configuration is in night mode. */
    @JvmStatic
    fun isNightMode(context: Context): Boolean =
        context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

    /**
     * Same as isNightMode.
     */
    @JvmStatic
    fun isNight(context: Context): Boolean = isNightMode(context)

    /** Opens the login screen (/user/login). */
    @JvmStatic
    fun startLogin(context: Context?) {
        ARouter.getInstance().build("/user/login").navigation(context)
    }

    /**
     * Checks that a user is signed in before a member action; when nobody is, the login screen
     * opens and false is returned.
     */
    @JvmStatic
    fun checkUserVip(context: Context?): Boolean {
        // Only the login state is checked here; nothing about membership is read.
        if (User.isLogin()) return true
        // The login screen opens before false comes back, so the caller only has to stop its
        // action.
        startLogin(context)
        return false
    }
}
