package com.lanlatra.basic.util

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Time texts shown in lists and the reading-time day stamp. */
object TimeUtils {

    private const val MINUTE = 60_000L
    /**
     * In milliseconds, HOUR is 3,600,000 and DAY is 86,400,000.
     */
    private const val HOUR = 60 * MINUTE
    private const val DAY = 24 * HOUR

    /**
     * A time [ms] (epoch milliseconds) as the lists show it: "刚刚" within a minute, then
     * "N分钟前", "N小时前", "N天前" up to a week, then the date "yyyy-MM-dd". A time in the
     * future counts as now.
     */
    @JvmStatic
    fun formatTime(ms: Long): String {
        // Negative for a time in the future, so such a time takes the first branch.
        val diff = System.currentTimeMillis() - ms
        return when {
            diff < MINUTE -> "刚刚"
            // Integer division truncates: 119 s ago shows 1分钟前, and 25 h ago shows 1天前.
            diff < HOUR -> "${diff / MINUTE}分钟前"
            diff < DAY -> "${diff / HOUR}小时前"
            // Seven full days or more shows the date instead.
            diff < 7 * DAY -> "${diff / DAY}天前"
            else -> format(ms, "yyyy-MM-dd")
        }
    }

    /** [ms] as "yyyy-MM-dd HH:mm". */
    @JvmStatic
    fun format(ms: Long): String = format(ms, "yyyy-MM-dd HH:mm")

    /** [ms] in the date [pattern] (SimpleDateFormat), local time zone. */
    @JvmStatic
    fun format(ms: Long, pattern: String): String = SimpleDateFormat(pattern, Locale.getDefault()).format(Date(ms))

    /** Today as the number yyyyMMdd (e.g. 20240105), the day a day's reading time counts for. */
    @JvmStatic
    fun getTodayTime(): Int {
        val c = Calendar.getInstance()
        // MONTH is 0-based, hence the +1: year 2024, MONTH 0, day 5 gives 20240105.
        return c.get(Calendar.YEAR) * 10000 + (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH)
    }

    /** Same as [getTodayTime]. */
    @JvmStatic
    fun today(): Int = getTodayTime()
}
