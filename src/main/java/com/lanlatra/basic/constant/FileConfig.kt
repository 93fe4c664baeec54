package com.lanlatra.basic.constant

import com.lanlatra.basic.R
import common.base.lib.app.BaseApp

/**
 * The server roots: a setting, res/values/config.xml (base_url, base_web_url), which the system
 * properties app.base_url and app.base_web_url override.
 */
object FileConfig {

    @JvmStatic
    val BASE_URL: String
        get() = System.getProperty("app.base_url") ?: BaseApp.getInstance().getString(R.string.base_url)

    @JvmStatic
    val BASE_WEB_URL: String
        get() = System.getProperty("app.base_web_url") ?: BaseApp.getInstance().getString(R.string.base_web_url)
}
