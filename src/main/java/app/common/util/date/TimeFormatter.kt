/*
 * Formats an epoch-millisecond timestamp with a pattern chosen by how far it lies from now, both
 * calendars using the default time zone.
 */
package app.common.util.date

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** A message's time: HH:mm today, MM-dd this year, else yyyy-MM-dd. */
object TimeFormatter {

    fun format(ms: Long): String {
        val then = Calendar.getInstance().apply { timeInMillis = ms }
        val now = Calendar.getInstance()
        val pattern = when {
            then.get(Calendar.YEAR) != now.get(Calendar.YEAR) -> "yyyy-MM-dd"
            // Reached only when the years match, so day-of-year alone tells whether the time is
            // today; a future time later this year also gets MM-dd.
            then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR) -> "MM-dd"
            else -> "HH:mm"
        }
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(ms))
    }
}
