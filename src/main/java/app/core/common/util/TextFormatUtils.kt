package app.core.common.util

import java.util.Locale

/** Texts of books' numbers and states. */
object TextFormatUtils {

    /** A count as shown in lists: as is below ten thousand, else in 万 with one decimal ("1.2万"). */
    @JvmStatic
    fun format(count: Int): String = format(count.toLong())

    /**
     * Counts below 10000 show as is, including negatives. 12345 becomes "1.2万", and 99999 becomes
     * "10.0万" because %.1f rounds. Locale.US keeps the dot as the decimal mark.
     */
    @JvmStatic
    fun format(count: Long): String =
        if (count < 10_000) count.toString() else String.format(Locale.US, "%.1f万", count / 10_000.0)

    /** A word count: "8000字", "1.2万字". */
    @JvmStatic
    fun formatWordCount(count: Int): String = format(count) + "字"

    /** Same as [formatWordCount]. */
    @JvmStatic
    fun formatWordNum(count: Int): String = formatWordCount(count)

    /** A book's state: 1 is finished ("已完结"), anything else still running ("连载中"). */
    @JvmStatic
    fun formatStatus(status: Int): String = if (status == 1) "已完结" else "连载中"

    /** Same as [formatStatus]. */
    @JvmStatic
    fun statusText(status: Int): String = formatStatus(status)

    /** What goes before a chapter count: "全" for a finished book ("全12话"), "连载至" otherwise. */
    @JvmStatic
    fun statusPrefix(status: Int): String = if (status == 1) "全" else "连载至"
}
