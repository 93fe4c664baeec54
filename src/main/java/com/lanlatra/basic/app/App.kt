package com.lanlatra.basic.app

import android.content.Context
import app.ads.AdManager
import base.dialog.DialogHelper
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.bean.User
import com.lanlatra.repository.bean.AppConfig
import com.tencent.mmkv.MMKV
import common.base.lib.app.BaseApp

/** The Application: sets up what the code reads from the start. */
class App : BaseApp() {

    override fun onCreate() {
        super.onCreate()
        // Set first so each later step may use App.instance.
        instance = this
        MMKV.initialize(this)
        DialogHelper.install(this)
        initRouter()
        User.restore()
        // No callback is passed; the ad manager is created from whatever config getAppConfig holds
        // right after this call.
        AppConfig.requestAppConfig(null)
        AdManager.create(AppConfig.getAppConfig().adPlatform)
    }

    /**
     * ARouter loads the route table classes that its cache names when the app's version is
     * unchanged; the app names its own table there, so no dex scan is needed to find it.
     */
    private fun initRouter() {
        val info = packageManager.getPackageInfo(packageName, 0)
        // Written with commit, not apply, so the values are stored before ARouter.init reads them;
        // a table class left out of the set has its routes never found.
        getSharedPreferences("SP_AROUTER_CACHE", Context.MODE_PRIVATE).edit()
            .putStringSet("ROUTER_MAP", ROUTE_TABLE)
            .putString("LAST_VERSION_NAME", info.versionName)
            .putInt("LAST_VERSION_CODE", info.versionCode)
            .commit()
        ARouter.init(this)
    }

    companion object {
        /** ARouter's own table and the app's (com.alibaba.android.arouter.routes). */
        private val ROUTE_TABLE = setOf(
            "com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter\$\$Providers\$\$arouterapi",
            "com.alibaba.android.arouter.routes.ARouter\$\$Interceptors\$\$app",
            "com.alibaba.android.arouter.routes.ARouter\$\$Providers\$\$app",
            "com.alibaba.android.arouter.routes.ARouter\$\$Root\$\$app"
        )

        @JvmStatic
        lateinit var instance: App
            private set
    }
}
