package com.lanlatra.basic.util

/** Date texts; the bodies are [TimeUtils]'. */
object DateUtils {

    /** [ms] in the date [pattern]. */
    @JvmStatic
    fun format(ms: Long, pattern: String): String = TimeUtils.format(ms, pattern)

    /** [ms] as a relative time ("N分钟前" ...), see [TimeUtils.formatTime]. */
    @JvmStatic
    fun formatTime(ms: Long): String = TimeUtils.formatTime(ms)

    /** Now in the date [pattern]. */
    @JvmStatic
    fun getCurrentTime(pattern: String): String = TimeUtils.format(System.currentTimeMillis(), pattern)
}
