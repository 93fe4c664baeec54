package app.reader.base.util

import java.util.Locale

object FormatUtils {

    /** A duration in ms as its number and unit: under an hour in minutes ("45", "分钟"), else hours ("1.5", "小时"). */
    fun formatDuration(ms: Long): List<String> {
        // A negative duration counts as 0, and part minutes are dropped, so 59.9 minutes gives
        // "59".
        val minutes = ms.coerceAtLeast(0) / 60_000
        return if (minutes < 60) {
            listOf(minutes.toString(), "分钟")
        } else {
            // Locale.ROOT keeps "." as the decimal mark, which removeSuffix relies on. For
            // example, 90 min gives "1.5" and 120 min gives "2.0", then "2".
            val hours = String.format(Locale.ROOT, "%.1f", minutes / 60.0).removeSuffix(".0")
            listOf(hours, "小时")
        }
    }
}
