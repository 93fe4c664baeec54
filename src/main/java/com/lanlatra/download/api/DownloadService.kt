package com.lanlatra.download.api

import android.app.Activity
import com.lanlatra.novel.sharebean.BookDownload
import com.lanlatra.novel.sharebean.reader.BookChapterBean
import com.lanlatra.novel.sharebean.reader.CollBookBean

/**
 * The book download queue as the reader uses it (found with getService).
 */
interface DownloadService {

    /** The download running now, or null. */
    val currentDownload: BookDownload?

    /** Same as g.app.service.api.DownloadManager.download. */
    fun startDownload(showToast: Boolean, activity: Activity?, collBook: CollBookBean, startChapter: Int, onFinished: () -> Unit)

    /** The chapters of the download's book, indexed by BookDownload.current. */
    fun getChapters(download: BookDownload): List<BookChapterBean>

    /**
     * The download of the book, or null when there is none.
     */
    fun getDownload(bookId: String): BookDownload?

    /** [notifyNow]: the listener is also told the list right away. */
    fun addDownloadListener(listener: DownloadListener, notifyNow: Boolean)

    /**
     * Call this when the listener goes away, so it is no longer told.
     */
    fun removeDownloadListener(listener: DownloadListener)

    /** The book's new state (a fresh chapter list): a queued download takes its new chapters. */
    fun updateCollBook(collBook: CollBookBean)

    /** Told on the main thread. */
    interface DownloadListener {
        // finishCount of totalCount chapters are done. success tells whether currentChapterBean
        // was fetched.
        fun onChapterDownloaded(bookDownload: BookDownload, currentChapterBean: BookChapterBean, finishCount: Int, totalCount: Int, success: Boolean)

        // Told once the download's chapters are all handled.
        fun onDownloadFinished(bookDownload: BookDownload)

        /** A download was added, paused, resumed, failed or changed. */
        fun onDownloadListChanged()
    }
}
