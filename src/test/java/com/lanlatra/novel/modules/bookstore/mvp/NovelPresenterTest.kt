package com.lanlatra.novel.modules.bookstore.mvp

import android.os.Looper
import com.lanlatra.novel.modules.bookstore.bean.FinalCategoryNovel
import com.lanlatra.novel.sharebean.SimpleNovelBean
import lib.app.novel.modules.bookstore.presenter.BookStoreView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The store's filter, order, paging and failure rules, through the presenters against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class NovelPresenterTest {

    /** The last callback's values. */
    private var result: Any? = null
    private var success: Boolean? = null
    private var lastPage: Boolean? = null

    private val view = object : BookStoreView {
        override fun onNovelsLoaded(list: List<SimpleNovelBean>?, success: Boolean) = got(list, success)
        override fun showFinalCategoryNovels(finalCategoryNovels: List<FinalCategoryNovel>) = got(finalCategoryNovels, true)
        override fun showRankingBooks(list: List<SimpleNovelBean>?, success: Boolean) = got(list, success)
        override fun onNovelListLoaded(list: List<SimpleNovelBean>?, success: Boolean, isLastPage: Boolean) {
            lastPage = isLastPage
            got(list, success)
        }
    }
    private val presenter = NovelPresenter(view)

    private fun got(value: Any?, ok: Boolean) {
        result = value
        success = ok
    }

    /** Runs [call] and waits for its callback; the ids of the books it delivered. */
    @Suppress("UNCHECKED_CAST")
    private fun ids(call: () -> Unit): List<Long>? = (await(call) as List<SimpleNovelBean>?)?.map { it.bookId }

    private fun await(call: () -> Unit): Any? {
        success = null
        call()
        val deadline = System.currentTimeMillis() + 10_000
        while (success == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(success != null)
        return result
    }

    @Test
    fun bookListsAreFilteredSortedAndPaged() {
        assertEquals(listOf(1002L), ids { presenter.loadBookList(1, "finished", 1, 20) })
        assertEquals(listOf(1004L, 1006L), ids { presenter.loadBookList(2, "score", 1, 2) })
        assertEquals(listOf(1005L), ids { presenter.loadBookList(2, "score", 2, 2) })

        val blocks = await { presenter.loadFinalNovels(2) } as List<*>
        assertEquals(1, blocks.size)
        val block = blocks[0] as FinalCategoryNovel
        assertEquals("古言", block.tag.name)
        assertNull(block.tag.moreCategory)
        assertEquals(listOf(1004L), block.books.map { it.bookId })

        assertEquals(listOf(2001L, 2003L), ids { presenter.loadRankingBookList(1, "hot", 1, 30) })
        assertEquals(listOf(1001L, 1003L, 2001L), ids { presenter.loadColumnNovels("male_recommend", 1) })
        assertTrue(lastPage!!)
        assertEquals(listOf(2001L), ids { presenter.loadNewNovels(1, 1) })
    }

    @Test
    fun failuresReachTheViewAsFailures() {
        assertNull(ids { presenter.loadRankingBookList(1, "no_such_ranking", 1, 30) })
        assertFalse(success!!)
        assertNull(ids { presenter.loadBookList(1, "no_such_order", 1, 20) })
        assertFalse(success!!)

        var theme: Pair<List<SimpleNovelBean>?, Boolean>? = null
        presenter.loadComicThemeList(9, 1) { list, ok -> theme = list to ok }
        val deadline = System.currentTimeMillis() + 10_000
        while (theme == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals(null to false, theme)
    }
}
