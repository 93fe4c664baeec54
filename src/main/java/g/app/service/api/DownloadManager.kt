package g.app.service.api

import android.app.Activity
import com.lanlatra.novel.sharebean.BookDownload
import com.lanlatra.novel.sharebean.reader.BookChapterBean
import com.lanlatra.novel.sharebean.reader.CollBookBean

/**
 * The book download queue as the book detail screen uses it (found with getService).
 */
interface DownloadManager {

    /**
     * Calls come on the main thread, so a listener may touch views directly.
     */
    fun addListener(listener: Listener)

    /**
     * Call with the same listener when the listening screen goes away.
     */
    fun removeListener(listener: Listener)

    /** The download running now, or null. */
    fun currentDownload(): BookDownload?

    /** The queued, running or finished download of the book, or null. */
    fun getDownloadTask(bookId: String): BookDownload?

    /**
     * Queues the book's chapters from [startChapter] on; [onFinished] runs when all are in the
     * chapter cache. [showToast]: tells the user (through [activity]) that the book was queued.
     */
    fun download(showToast: Boolean, activity: Activity?, collBook: CollBookBean, startChapter: Int, onFinished: () -> Unit)

    /** Told on the main thread. */
    interface Listener {
        // A download that stops before finishing is reported through onDownloadCanceled instead.
        fun onDownloadFinished(bookDownload: BookDownload)

        /** [finishCount] of [totalCount] chapters are done; [success] false when this one failed. */
        fun onChapterDownloaded(bookDownload: BookDownload, chapter: BookChapterBean, finishCount: Int, totalCount: Int, success: Boolean)

        /** A download was paused or stopped by a failure. */
        fun onDownloadCanceled()
    }
}
