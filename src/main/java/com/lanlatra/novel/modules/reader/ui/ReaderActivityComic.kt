package com.lanlatra.novel.modules.reader.ui

import com.lanlatra.basic.activity.BaseActivity
import com.lanlatra.novel.sharebean.reader.BookChapterBean
import com.lanlatra.novel.sharebean.reader.CollBookBean

/**
 * The reading screens' common host: what the catalogue drawer (ReaderCagelogFragment) asks of the
 * screen it sits in: the book's chapters, the current chapter and its changes, the jump to a
 * chapter. The novel reader ([ReaderActivity]) is one; the comic reader's own members
 * (ReaderActivityComicExt) come with the comic reader.
 */
abstract class ReaderActivityComic : BaseActivity() {

    private var chapterSelectListener: ((Int) -> Unit)? = null

    /** The book and its chapters (null while the list is not loaded). */
    protected abstract fun catalogBook(): CollBookBean?

    /** The chapter being read. */
    protected abstract fun catalogPosition(): Int

    /** Calls [block] with the book's chapters when they are loaded. */
    fun forEachChapter(block: (List<BookChapterBean>, CollBookBean) -> Unit) {
        val book = catalogBook() ?: return
        val list = book.bookChapterList ?: return
        block(list, book)
    }

    /** [listener] hears each change of the current chapter; returns the current one. */
    fun setChapterSelectListener(listener: (Int) -> Unit): Int {
        chapterSelectListener = listener
        return catalogPosition()
    }

    /** Tells the catalogue that the current chapter changed. */
    protected fun notifyChapterSelected(pos: Int) {
        chapterSelectListener?.invoke(pos)
    }

    /** Opens chapter [pos]; [closeCatalog] closes the drawer. */
    abstract fun jumpToChapter(pos: Int, closeCatalog: Boolean)
}
