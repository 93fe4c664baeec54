/*
 * Tests PageLoader, the reader's page engine, on a two-chapter book whose texts are written
 * straight into BookShelfDb's chapter files. One shared listener records the loader's chapter
 * requests and failure calls in this class's fields, so a test can see what the loader asked for.
 * The first test checks how a long cached chapter is split into pages. The second follows an
 * uncached chapter through its request, a load error, its arrival, and a page turn that updates
 * the saved reading record.
 */
package com.lanlatra.novel.modules.reader.pagewidget

import app.reader.time.BookShelfDb
import com.lanlatra.novel.sharebean.reader.BookChapterBean
import com.lanlatra.novel.sharebean.reader.CollBookBean
import com.lanlatra.novel.sharebean.reader.TxtChapter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/** The page engine's rules: splitting a chapter for the view and the text size, the edges, the chapter requests. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PageLoaderTest {

    /**
     * Forty numbered paragraphs joined by newlines, long enough to run past a single 480x800 page.
     */
    private val text = (1..40).joinToString("\n") { "第${it}段，少年握紧断剑，一步一步走上山去，风从谷底吹来，带着旧日的回声。" }

    /**
     * Filled by requestChapters. JUnit makes a new instance for each test, so the list starts
     * empty in every test.
     */
    private val requested = ArrayList<TxtChapter>()
    /**
     * Counts the calls to onLoadFailed.
     */
    private var endOfBook = 0

    /** A loader of a two-chapter book; [cached] chapters have their text on the device. */
    private fun loader(vararg cached: Int): PageLoader {
        val context = RuntimeEnvironment.getApplication()
        val book = CollBookBean().apply {
            // An id built from nanoTime keeps each loader's chapter files and records apart from
            // those left by earlier loaders.
            bookId = "engine-${System.nanoTime()}"
            bookChapterList = listOf("1", "2").map { id -> BookChapterBean().apply { this.id = id; title = "第${id}章" } }
        }
        // cached holds zero-based chapter indexes, while chapter files are named by the one-based
        // id. For example, index 0 writes file "1".
        for (i in cached) {
            BookShelfDb.instance.chapterFile(book.bookId, "${i + 1}").apply { parentFile!!.mkdirs() }.writeText(text)
        }
        val loader = PageView(context).getPageLoader(book)
        loader.setOnPageChangeListener(object : PageLoader.OnPageChangeListener {
            override fun onChapterChange(pos: Int) {}
            override fun requestChapters(requestChapters: List<TxtChapter>) { requested.addAll(requestChapters) }
            override fun onLoadFailed() { endOfBook++ }
            override fun onPageChange(pos: Int) {}
        })
        // The page size is given before refreshChapterList. Right after loader() returns, the
        // second test already sees STATUS_LOADING and both chapter requests.
        loader.prepareDisplay(480, 800)
        loader.refreshChapterList()
        return loader
    }

    @Test
    fun aChapterLongerThanAPageIsSplitAndTheLastPageHoldsTheRest() {
        val loader = loader(0, 1)
        val pages = loader.loadPages(0)!!
        assertTrue(pages.size > 1)
        // The title opens the first page only; every line fits the width; the pages' lines give the text back.
        assertEquals(1, pages[0].titleLines)
        assertTrue(pages.drop(1).all { it.titleLines == 0 })
        val width = loader.visibleWidth
        // A line may exceed the width by one pixel of rounding. A one-character line is allowed
        // through because it cannot be split further.
        assertTrue(pages.flatMap { it.lines }.all { loader.textPaint.measureText(it) <= width + 1 || it.length == 1 })
        // With title lines and full-width indent spaces (U+3000) removed, the pages must rebuild
        // the text minus its newlines. This shows no character is lost or repeated at a page
        // break.
        val body = pages.flatMap { it.lines.drop(it.titleLines) }.joinToString("").replace("\u3000", "")
        assertEquals(text.replace("\n", ""), body)
        val rest = pages.last().lines.size
        // The last page holds between one line and a full page's line count, using page 1 as the
        // example of a full page.
        assertTrue(rest in 1..pages[1].lines.size)
        // Each page starts where the text stopped on the page before.
        assertTrue(pages.zipWithNext().all { (a, b) -> a.startOffset < b.startOffset })
    }

    @Test
    fun aChapterNotOnTheDeviceIsAskedForAndOpensWhenItComes() {
        // With nothing cached, the loader stays in the loading state and requests both chapters,
        // whose links are the ids "1" and "2".
        val loader = loader()
        assertEquals(PageLoader.STATUS_LOADING, loader.pageStatus)
        assertEquals(listOf("1", "2"), requested.map { it.link })
        val first = loader.chapters[0]
        // needLoad stays false while the chapter file is missing and turns true once the file has
        // been written.
        assertFalse(loader.needLoad(first))
        loader.onChapterLoadError()
        assertEquals(PageLoader.STATUS_ERROR, loader.pageStatus)
        BookShelfDb.instance.chapterFile(first.bookId, first.link).apply { parentFile!!.mkdirs() }.writeText(text)
        assertTrue(loader.needLoad(first))
        loader.onChapterLoaded(first)
        assertEquals(PageLoader.STATUS_FINISH, loader.pageStatus)
        // The reading record follows the page.
        loader.skipToNextPage()
        val record = BookShelfDb.instance.loadRecordV2(loader.bookId)!!
        assertEquals(0, record.chapter)
        assertEquals(1, record.pagePos)
    }
}
