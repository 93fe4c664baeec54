package com.lanlatra.common.util

import com.lanlatra.basic.util.TimeUtils

/** Time texts; the bodies are [TimeUtils]'. */
object TimeFormatUtils {

    /** [ms] as a relative time ("N分钟前" ...), see [TimeUtils.formatTime]. */
    @JvmStatic
    fun format(ms: Long): String = TimeUtils.formatTime(ms)

    /**
     * Gives the same relative text as [format].
     */
    @JvmStatic
    fun formatTime(ms: Long): String = TimeUtils.formatTime(ms)

    /**
     * Also gives the relative text of [format], not a date.
     */
    @JvmStatic
    fun formatUpdateTime(ms: Long): String = TimeUtils.formatTime(ms)

    /** [ms] in the date [pattern]. */
    @JvmStatic
    fun formatDate(ms: Long, pattern: String): String = TimeUtils.format(ms, pattern)
}
