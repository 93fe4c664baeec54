/*
 * Holds ad and report switch flags plus a cooldown gate. isGoOn first calls saveTo on eup when it
 * is set. It then returns false while ConfigResponse reports ads closed, and otherwise true only
 * once rate minutes have passed since ConfigResponse.lastShowTime(). isSwitch maps types 1, 2 and
 * 3 to rAds, dAds and isReport and returns true for any other type.
 */
package com.lanlatra.basic.mmkv

import androidx.annotation.Keep
import app.common.core.config.ConfigResponse
import com.lanlatra.basic.analysis.LogAnalysis

@Keep
class TKBeanOtherSw {

    @JvmField
    var isReport: Boolean = false

    internal var showTime: Int = 0
        private set
    var isC: Boolean = false
        private set

    fun isGoOn(): Boolean {

        eup?.saveTo()

        //总开关为关闭时不展示广告
        if (ConfigResponse.Companion.isAdsClosed()) {
            return false
        }
        return isCD()
    }

    private fun isCD(): Boolean {
        // Example: rate 5 adds 300000 ms, so with lastShowTime 1000 the gate opens only after
        // 301000.
        val cd = ConfigResponse.Companion.lastShowTime() + rate * 60 * 1000
        return System.currentTimeMillis() - cd > 0
    }

    @JvmField
    var rAds: Boolean = false

    @JvmField
    var dAds: Boolean = false

    @JvmField
    var rate:Int = 0

    var isNext: Boolean = false
        private set


    var isBl: Boolean = false
        private set


    fun isSwitch(type: Int): Boolean {
        return when (type) {
            1 -> {
                rAds
            }
            2 -> {
                dAds
            }
            3 -> {
                isReport
            }
            else -> {
                true
            }
        }
    }

    /**
     * Types other than 1 and 2 give an empty key.
     */
    fun getKey(type: Int): String {
        return when (type) {
            1 -> {
                "rAds"
            }
            2 -> {
                "dAds"
            }
            else -> {
                ""
            }
        }
    }

    var eup: LogAnalysis? = null
}
