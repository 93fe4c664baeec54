/*
 * Builds service address strings by appending fixed path segments to the base URLs in FileConfig;
 * the v1 address extends the API address.
 */
package com.lanlatra.basic.config

import androidx.annotation.Keep
import com.lanlatra.basic.constant.FileConfig

/**
 * 所有地址相关类
 *
 */
class URLConfig {

    companion object {
        fun getStaticUrl() = FileConfig.BASE_URL + "/static/"

        fun getApiUrl() = FileConfig.BASE_URL + "/api/"

        @JvmStatic
        @get:Keep
        val URL_API_V1: String get() = getApiUrl() + "v1/"

        fun getResourceUrl() = FileConfig.BASE_WEB_URL + "/"
    }
}
