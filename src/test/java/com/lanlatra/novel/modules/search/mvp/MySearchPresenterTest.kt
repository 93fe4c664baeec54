package com.lanlatra.novel.modules.search.mvp

import android.os.Looper
import com.lanlatra.component.ui.view.SearchView
import com.lanlatra.novel.modules.search.bean.HeatFind
import com.lanlatra.novel.modules.search.bean.QuickSearchBean
import com.lanlatra.novel.modules.search.mvp.MySearchPresenter.Companion.MODE_QUICK
import com.lanlatra.novel.modules.search.mvp.MySearchPresenter.Companion.MODE_SEARCH
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import start.FreshProcess

/** The search calls as the dialog of the circle area makes them: pages, kinds, suggestion types, failures. */
@RunWith(RobolectricTestRunner::class)
class MySearchPresenterTest {

    private val answers = mutableListOf<Pair<QuickSearchBean?, Boolean>>()
    private val view = object : SearchView {
        override fun onHeatFindLoaded(heatFinds: List<HeatFind>) {}
        override fun onSearchResult(result: QuickSearchBean?, success: Boolean) {
            answers += result to success
        }
        override fun onError(throws: Throwable?, extra: Any?) {}
    }
    private val presenter = MySearchPresenterImpl(view)

    private fun answer(search: () -> Unit): Pair<QuickSearchBean?, Boolean> {
        answers.clear()
        search()
        val deadline = System.currentTimeMillis() + 10_000
        while (answers.isEmpty() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return answers.single()
    }

    private fun names(a: Pair<QuickSearchBean?, Boolean>) = a.first!!.list.map { it.name }

    @Test
    fun resultsComePageByPageAndComicsOnlyWhenAsked() {
        val first = answer { presenter.search("北辰工作室", false, 1, 1, MODE_SEARCH) }
        assertTrue(first.second)
        assertEquals(listOf("机甲少年"), names(first))
        assertFalse(first.first!!.isLastPage)
        val second = answer { presenter.search("北辰工作室", false, 2, 1, MODE_SEARCH) }
        assertEquals(listOf("影之猎人"), names(second))
        assertTrue(second.first!!.isLastPage)

        assertEquals(listOf("都市之巅"), names(answer { presenter.search("都市", false, 1, 30, MODE_SEARCH) }))
        // A lead character finds its book.
        assertEquals(listOf("晚风与你"), names(answer { presenter.search("林晚", false, 1, 30, MODE_SEARCH) }))
        assertEquals(emptyList<String>(), names(answer { presenter.search("都市", true, 1, 30, MODE_SEARCH) }))
        val comic = answer { presenter.search("花间", true, 1, 30, MODE_SEARCH) }.first!!.list.single()
        assertEquals("2002", comic.bookId)
        assertEquals(1, comic.status)
    }

    @Test
    fun suggestionsTellWhatMatched() {
        val typed = answer { presenter.search("苏晚", false, 1, 30, MODE_QUICK) }.first!!.list
        // The whole author's name: type 0, suggested once for her two books.
        assertEquals(listOf(0), typed.map { it.type })
        assertEquals("苏晚", typed.single().authorName)
        val names = answer { presenter.search("晚风", false, 1, 30, MODE_QUICK) }.first!!.list
        assertEquals(listOf(4), names.map { it.type })
        assertEquals(listOf(3), answer { presenter.search("晚风与你", false, 1, 30, MODE_QUICK) }.first!!.list.map { it.type })
    }

    @Test
    fun aBlankKeywordAsksNothingAndAFailureAnswersNull() {
        presenter.search("  ", false, 1, 30, MODE_SEARCH)
        Thread.sleep(200)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(answers.isEmpty())

        FreshProcess.server.stop()
        val failed = answer { presenter.search("林", false, 1, 30, MODE_QUICK) }
        assertNull(failed.first)
        assertFalse(failed.second)
    }
}
