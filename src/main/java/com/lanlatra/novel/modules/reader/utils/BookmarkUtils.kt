package com.lanlatra.novel.modules.reader.utils

import com.lanlatra.novel.sharebean.reader.ScrollTxtPage
import com.lanlatra.novel.sharebean.reader.TxtPage

/** A bookmark's excerpt: the text at the marked place, without the title, at most [MAX] characters. */
object BookmarkUtils {

    /**
     * The longest excerpt, in characters.
     */
    private const val MAX = 50

    /** The page's text. */
    @JvmStatic
    fun getPageContent(page: TxtPage): String =
        excerpt(page.lines.drop(page.titleLines))

    /** The scroll page's text from line [line] on (the title lines are passed over). */
    @JvmStatic
    fun getScrollPageContent(page: ScrollTxtPage, line: Int): String =
        excerpt(page.lines.drop(maxOf(line, page.titleLines)))

    /**
     * Trimmed lines are joined with no separator. Lines of 30 and 40 characters give the first 50
     * characters; no lines give "".
     */
    private fun excerpt(lines: List<String>): String {
        val text = StringBuilder()
        for (l in lines) {
            text.append(l.trim())
            // Stops reading once MAX is reached. The take below cuts the overshoot.
            if (text.length >= MAX) break
        }
        return text.toString().take(MAX)
    }
}
