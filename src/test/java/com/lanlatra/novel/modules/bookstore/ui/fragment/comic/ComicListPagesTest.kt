package com.lanlatra.novel.modules.bookstore.ui.fragment.comic

import android.os.Bundle
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.common.feature.service.ComicFragmentService
import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.service.getService
import com.lanlatra.novel.modules.bookstore.ui.fragment.comic.themes.ComicThemeFragment
import com.lanlatra.novel.sharebean.SimpleNovelBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The comic list pages the store's pagers hold (new, updates, theme lists), against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class ComicListPagesTest {

    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    /** Shows [fragment] the way the pager shows its current page, and waits for its list. */
    @Suppress("DEPRECATION")
    private fun titles(fragment: Fragment, listId: Int): List<String?> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        fragment.userVisibleHint = true
        val list = fragment.requireView().findViewById<RecyclerView>(listId)
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as CommonRecyclerViewAdapter<SimpleNovelBean>
        await { adapter.items.isNotEmpty() }
        return adapter.items.map { it.title }
    }

    private val pages get() = getService(ComicFragmentService::class.java)!!

    @Test
    fun storePagesListNewComicsUpdatesAndThemes() {
        // Page 0 of the store: the new comics of gender 1.
        assertEquals(listOf("机甲少年"), titles(pages.createStoreFragment(0, true, 1)!!, com.lanlatra.novel.modules_bookstore.R.id.rv))
        // The updates of gender 1, the last updated first.
        assertEquals(listOf("机甲少年", "影之猎人"), titles(pages.createStoreFragment(0, false, 1)!!, com.lanlatra.novel.modules_bookstore.R.id.rv))
        // A tag page: the theme at position 0.
        assertEquals(listOf("机甲少年", "影之猎人"), titles(pages.createTagFragment(1, 0)!!, com.lanlatra.novel.modules_bookstore.R.id.rv))
        // The theme list in its own page form.
        val theme = ComicThemeFragment().apply { arguments = Bundle().apply { putInt("position", 1) } }
        assertEquals(listOf("花间茶事"), titles(theme, com.lanlatra.novel.modules_bookstore.R.id.rv_tag_content))
    }
}
