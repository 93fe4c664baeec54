package com.lanlatra.novel.modules.reader.pagewidget

import android.graphics.drawable.Drawable
import app.reader.time.BookShelfDb
import com.lanlatra.novel.sharebean.reader.CollBookBean
import com.lanlatra.novel.sharebean.reader.TxtChapter

/**
 * The loader of a book from the server: a chapter's text is read from the chapter cache on the
 * device (BookShelfDb.chapterFile), which the host fills when the loader asks for the chapter. The
 * book's cover goes on the cover page (scroll mode); a tap on a page that failed (state 0) reloads,
 * on an empty chapter (state 1) opens the chapter sources.
 */
class NetPageLoader(pageView: PageView, collBook: CollBookBean) : PageLoader(pageView, collBook) {

    val coverWidth: Float get() = pageView.resources.displayMetrics.density * 120f
    val coverHeight: Float get() = pageView.resources.displayMetrics.density * 160f

    var cover: Drawable? = null
        private set

    private var coverStateListener: ((Int) -> Unit)? = null

    fun setCover(drawable: Drawable) {
        cover = drawable
        pageView.scrollAdapterRefresh(false)
    }

    fun setOnCoverStateListener(listener: (Int) -> Unit) {
        coverStateListener = listener
    }

    /** A tap on a page that shows a state instead of text. */
    fun onStateClick() {
        when (pageStatus) {
            STATUS_ERROR -> coverStateListener?.invoke(0)
            STATUS_EMPTY -> coverStateListener?.invoke(1)
        }
    }

    override fun hasChapterData(chapter: TxtChapter): Boolean =
        BookShelfDb.instance.chapterFile(chapter.bookId ?: "", chapter.link ?: "").isFile

    override fun getChapterText(chapter: TxtChapter): String? {
        val file = BookShelfDb.instance.chapterFile(chapter.bookId ?: "", chapter.link ?: "")
        return if (file.isFile) file.readText() else null
    }

    /** Asks for the text of the chapters after the current one that are not on the device. */
    fun preloadChapters() {
        val wanted = (chapterPos until (chapterPos + 3).coerceAtMost(chapters.size))
            .map { chapters[it] }.filter { !hasChapterData(it) }
        if (wanted.isNotEmpty()) {
            requestChapters(wanted)
        }
    }
}
