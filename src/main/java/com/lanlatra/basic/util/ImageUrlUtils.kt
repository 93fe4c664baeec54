package com.lanlatra.basic.util

import com.lanlatra.basic.constant.FileConfig

/** Image addresses: a path of the server is made absolute. */
object ImageUrlUtils {
    @JvmStatic
    fun getImageUrl(url: String?): String {
        // Only http and https count as absolute here, while ImageLoadUtils keeps anything with
        // "://".
        if (url.isNullOrEmpty() || url.startsWith("http://") || url.startsWith("https://")) return url ?: ""
        return FileConfig.BASE_URL.trimEnd('/') + "/" + url.trimStart('/')
    }
}
