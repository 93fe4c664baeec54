/*
 * Runs the download manager screen through its route, against the shared DownloadManager queue.
 * Two downloads are queued in order, and the second is paused before the screen opens. The test
 * then works that book's progress ring through resume, pause and finish. After that it opens the
 * book, reverses the order, and selects and deletes every row. setUp empties the queue first, and
 * tearDown removes the chapter files the downloads wrote.
 */
package com.lanlatra.novel.modules.bookshelf.ui

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.reader.time.BookShelfDb
import com.lanlatra.novel.modules.download.core.DownloadManager
import com.lanlatra.novel.modules.index.ShelfTests
import com.lanlatra.novel.modules.index.ShelfTests.rows
import com.lanlatra.novel.modules_bookshelf.R
import com.lanlatra.novel.sharebean.reader.CollBookBean
import com.lanlatra.novel.widget.RingProgressbar
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** /bookshelf/book_download_manger: the queue with its progress, pause and go on, open a book, delete. */
@RunWith(RobolectricTestRunner::class)
class DownloadBookManagerActivityTest {

    @Before
    fun setUp() {
        // The manager is shared, so downloads left over from other tests would change the rows.
        DownloadManager.remove(DownloadManager.getDownloads())
    }

    @After
    fun tearDown() {
        // The chapter cache outlives the test: the queue's own tests expect none.
        for (id in listOf("1005", "1006")) BookShelfDb.instance.chapterFile(id, "-").parentFile!!.deleteRecursively()
    }

    @Test
    fun downloadsShowProgressPauseOpenAndDelete() {
        for ((i, id) in listOf("1005", "1006").withIndex()) {
            DownloadManager.download(false, null, CollBookBean().apply { bookId = id; title = "Book $id" }, 0) {}
            // Each download is awaited before the next starts, so the queue order, and with it the
            // row order, is 1005 then 1006.
            ShelfTests.await { DownloadManager.getDownloads().size == i + 1 }
        }
        // Pausing 1006 before the screen opens makes its ring start in the paused label.
        DownloadManager.pause(DownloadManager.getDownload("1006")!!)
        val activity = ShelfTests.startRoute<DownloadBookManagerActivity>("/bookshelf/book_download_manger")
        val list = activity.findViewById<RecyclerView>(R.id.rv_manage_list)
        assertEquals(listOf("Book 1005", "Book 1006"), rows(list).map { it.findViewById<TextView>(R.id.tv_title).text.toString() })

        // The paused second book: its ring goes on, pauses and goes on again.
        fun ring() = rows(list)[1].findViewById<RingProgressbar>(R.id.progressbar)
        assertEquals("继续", ring().getText())
        // A click resumes the paused download, and its ring then shows the progress number,
        // starting at "0".
        ring().performClick()
        assertFalse(DownloadManager.getDownload("1006")!!.isPaused)
        assertEquals("0", ring().getText())
        ring().performClick()
        assertTrue(DownloadManager.getDownload("1006")!!.isPaused)
        assertEquals("继续", ring().getText())
        ring().performClick()
        // This waits until every queued download reports 100 before reading the ring.
        ShelfTests.await { DownloadManager.getDownloads().all { it.progress == 100 } }
        assertEquals(100f, ring().getProgress())

        // A download opens the reader with its book.
        rows(list)[1].performClick()
        val started = ShelfTests.started { shadowOf(activity).nextStartedActivityForResult }
        assertEquals("1006", started.intent.getStringExtra("book_id"))
        assertEquals("1006", started.intent.getParcelableExtra<CollBookBean>("coll_book")!!.bookId)

        // Reversed, then all checked and deleted.
        activity.findViewById<TextView>(R.id.tv_manage_sort).performClick()
        assertEquals("Book 1006", rows(list)[0].findViewById<TextView>(R.id.tv_title).text.toString())
        activity.findViewById<TextView>(R.id.tv_manage_edit).performClick()
        activity.findViewById<TextView>(R.id.tv_manage_select_all).performClick()
        val delete = activity.findViewById<TextView>(R.id.tv_manage_action)
        // Select all checks both rows, so the label shows 2.
        assertEquals("删除(2)", delete.text.toString())
        delete.performClick()
        // Deleting removes the rows from the manager's queue as well as from the list.
        assertTrue(DownloadManager.getDownloads().isEmpty())
        assertTrue(rows(list).isEmpty())
    }
}
