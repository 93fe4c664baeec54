package com.lanlatra.novel.modules.download.core

import android.os.Looper
import app.reader.time.BookShelfDb
import com.lanlatra.basic.service.getService
import com.lanlatra.download.api.DownloadService
import com.lanlatra.novel.sharebean.BookDownload
import com.lanlatra.novel.sharebean.reader.BookChapterBean
import com.lanlatra.novel.sharebean.reader.CollBookBean
import g.app.service.api.DownloadManager as ManagerApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The download queue against the server replacement, found as the app's screens find it. */
@RunWith(RobolectricTestRunner::class)
class DownloadManagerTest {

    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    @Test
    fun downloadsABooksChaptersWithProgressPauseAndResume() {
        val manager = getService(ManagerApi::class.java)!!
        val service = getService(DownloadService::class.java)!!
        assertSame(manager, service)

        val progress = ArrayList<Int>()
        var finished = 0
        var pauseAfterFirst = true
        manager.addListener(object : ManagerApi.Listener {
            override fun onDownloadFinished(bookDownload: BookDownload) {}
            override fun onChapterDownloaded(
                bookDownload: BookDownload, chapter: BookChapterBean, finishCount: Int, totalCount: Int, success: Boolean
            ) {
                assertTrue(success)
                progress.add(bookDownload.progress)
                if (pauseAfterFirst) {
                    pauseAfterFirst = false
                    DownloadManager.pause(bookDownload)
                }
            }
            override fun onDownloadCanceled() {}
        })
        val book = CollBookBean().apply { bookId = "1001"; title = "星河剑主" }
        manager.download(false, null, book, 0) { finished++ }

        // Paused after the first of the book's three chapters: the rest waits.
        await { manager.getDownloadTask("1001")?.isPaused == true }
        val download = service.getDownload("1001")!!
        assertEquals(1, download.current)
        assertEquals(3, download.end)
        assertNull(manager.currentDownload())
        val chapters = service.getChapters(download)
        val cache = BookShelfDb.instance
        assertTrue(cache.chapterFile("1001", chapters[0].id).exists())
        assertFalse(cache.chapterFile("1001", chapters[1].id).exists())

        DownloadManager.resume(download)
        await { finished == 1 }
        assertEquals(listOf(33, 66, 100), progress)
        assertEquals("清晨的演武场上，林舟一剑劈开木桩，断口平整如镜。\n长老们面面相觑，谁也说不出这一剑的来历。",
            cache.chapterFile("1001", chapters[1].id).readText())
        assertTrue(BookShelfDb.chapterInfoAvailable(chapters[2]))
        assertNull(service.currentDownload)
    }
}
