package com.lanlatra.bookshelf

import app.reader.time.BookShelfDb
import com.lanlatra.novel.sharebean.Bookmark
import com.lanlatra.novel.sharebean.ReaderInfo
import com.lanlatra.novel.sharebean.reader.CollBookBean
import java.io.File

/** The reader's door to the bookshelf store (BookShelfDb): the shelf, the bookmarks and the chapter cache. */
object CollBookHelper {

    /**
     * Reads BookShelfDb.instance on every call; nothing is cached here.
     */
    private val db get() = BookShelfDb.instance

    fun addBookshelfListener(listener: (List<CollBookBean>) -> Unit, notifyNow: Boolean) {
        db.addListener(listener, notifyNow)
    }

    fun removeBookshelfListener(listener: (List<CollBookBean>) -> Unit) {
        db.removeListener(listener)
    }

    fun isInBookshelf(bookId: String): Boolean = db.isCollected(bookId)

    /** Puts the book on the shelf (once). */
    fun addToBookshelf(book: CollBookBean) {
        // 0 means never set. A book added again keeps the time it was first shelved.
        if (book.addShelfTime == 0L) book.addShelfTime = System.currentTimeMillis()
        book.isInBookshelf = true
        db.add(book)
    }

    /** The bookmark at the chapter and page, if there is one. */
    fun findBookmark(bookId: String, chapterPos: Int, pagePos: Int): Bookmark? =
        db.getBookmarks(bookId).firstOrNull { it.chapterPos == chapterPos && it.pagePos == pagePos }

    fun addBookmark(bookId: String, bookmark: Bookmark) {
        db.addBookmark(bookId, bookmark)
    }

    fun removeBookmark(bookId: String, bookmark: Bookmark) {
        db.removeBookmark(bookId, bookmark)
    }

    /** Drops the chapter's stored text, so it is fetched again. */
    fun clearChapterCache(bookId: String, chapterId: String) {
        // The file of this chapter's stored text.
        val file: File = db.chapterFile(bookId, chapterId)
        // A chapter with no stored file is left alone, so clearing twice does no harm.
        if (file.exists()) file.delete()
    }
}

/** Today's reading time (ms). */
fun ReaderInfo.updateTodayReadTime(time: Long) {
    // Replaces the stored value; it is not added to it.
    readTime = time
}
