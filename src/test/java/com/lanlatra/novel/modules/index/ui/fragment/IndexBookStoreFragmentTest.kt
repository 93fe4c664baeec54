/*
 * Adds IndexBookStoreFragment to a plain FragmentActivity and waits until its pager shows an
 * IndexBookStoreChildFragment whose adapter holds server data and whose refresh has stopped. The
 * test then walks the RecyclerView rows, checking titles and the intents that clicks start. The
 * 3000dp-high screen qualifier lets many rows lay out at once. row() scrolls to a position and
 * idles the main looper before reading its view holder. texts() flattens every TextView under a
 * view, so titles can be matched without knowing each row's layout. The last test reaches
 * MainActivity through the ARouter path /index/main and asks it to open the category screen.
 */
package com.lanlatra.novel.modules.index.ui.fragment

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.R
import com.lanlatra.novel.modules.bookstore.ui.BookCategoryActivity
import com.lanlatra.novel.modules.bookstore.ui.StoreTestSupport.await
import com.lanlatra.novel.modules.bookstore.ui.StoreTestSupport.nextStarted
import com.lanlatra.novel.modules.index.bean.BookstoreBanner
import com.lanlatra.novel.modules.index.ui.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The novel store (hosted by no screen in the first commit: here by a plain Activity) with its boys'
 * page from the server: its rows, the banner, the menu row and the column titles.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h3000dp")
class IndexBookStoreFragmentTest {

    private fun storePage(): Pair<FragmentActivity, IndexBookStoreChildFragment> {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val store = IndexBookStoreFragment()
        // commitNow attaches the fragment synchronously, so its pager adapter exists when polling
        // starts.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, store).commitNow()
        // The pager creates the child page later, so the test polls for it before casting.
        await { store.pagerAdapter.currentFragment is IndexBookStoreChildFragment }
        val child = store.pagerAdapter.currentFragment as IndexBookStoreChildFragment
        // Data present and refreshing stopped mean the first load has finished and the rows can be
        // bound.
        await { child.adapter.bookstoreBean != null && !child.swipeRefreshLayout.isRefreshing }
        return activity to child
    }

    private fun RecyclerView.row(position: Int): View {
        // Scrolling and then idling the main looper lets layout bind the holder; the non-null
        // assertion fails if the position is still not laid out or lies past the adapter.
        scrollToPosition(position)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * Depth-first walk: a TextView gives its text, a ViewGroup gives its children's texts in child
     * order, and any other view gives nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun boysPageShowsTheServersRowsAndTheColumnTitles() {
        val (_, child) = storePage()
        val bean = child.adapter.bookstoreBean!!
        // This page is gender 1, the value the test treats as the boys' page.
        assertEquals(1, child.gender)
        assertEquals(listOf("星河剑主", "长安夜行录", "机甲少年"), bean.recommendsNovel.map { it.title })
        val rv = child.recyclerView
        // The recommend block: the first book large, the others in the grid.
        assertTrue(texts(rv.row(3)).containsAll(listOf("星河剑主", "长安夜行录", "机甲少年")))
        // Title rows at 4, 6, 8 head columns 1, 2, 3; the rows under them are those columns' books.
        assertEquals("热门连载", texts(rv.row(4))[0])
        // Keeping only row 5's texts that are heatNovel titles drops every other text in the row
        // and leaves the books in the order shown.
        assertEquals(listOf("都市之巅", "星河剑主", "影之猎人"), texts(rv.row(5)).filter { it in bean.heatNovel.map { b -> b.title } })
        assertEquals("潜力新书", texts(rv.row(6))[0])
        assertTrue(texts(rv.row(7)).containsAll(listOf("长安夜行录", "机甲少年")))
        assertEquals("完本精选", texts(rv.row(8))[0])
        assertTrue(texts(rv.row(9)).contains("都市之巅"))

        // "more" under position 6 opens column 2 of the boys' columns.
        rv.row(6).findViewById<View>(R.id.tv_more).performClick()
        // The more link under row 6 asks for index 2 with gender 1, the second column on this
        // page.
        val more = nextStarted()
        assertEquals(2, more.getIntExtra("index", -1))
        assertEquals(1, more.getIntExtra("gender", -1))
    }

    @Test
    fun bannerAndMenuRowOpenTheirTargets() {
        val (_, child) = storePage()
        val rv = child.recyclerView
        // Row 0 is the banner; the extra idle lets it bind its page before the image is looked up.
        val banner = rv.row(0) as com.youth.banner.Banner<*, *>
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val image = banner.viewPager2.findViewById<ImageView>(R.id.iv)
        // The image's tag holds its BookstoreBanner; a path of type detail leads to the book, here
        // with book id 1003.
        assertEquals("detail", (image.tag as BookstoreBanner).path.type)
        image.performClick()
        assertEquals(1003L, nextStarted().getLongExtra("book_id", -1))

        // Row 1 is the menu row, and each of its items starts a different list.
        val menu = rv.row(1)
        menu.findViewById<View>(R.id.tv_recommend).performClick()
        // Recommend asks for index 0 with gender 1, and hot below asks for index 3.
        nextStarted().let { assertEquals(0, it.getIntExtra("index", -1)); assertEquals(1, it.getIntExtra("gender", -1)) }
        menu.findViewById<View>(R.id.tv_hot).performClick()
        assertEquals(3, nextStarted().getIntExtra("index", -1))
        menu.findViewById<View>(R.id.tv_new).performClick()
        // The new-books item passes a flag instead of an index.
        assertTrue(nextStarted().getBooleanExtra("is_new_novel", false))
        menu.findViewById<View>(R.id.tv_end).performClick()
        nextStarted().let {
            assertEquals("com.lanlatra.novel.modules.bookstore.ui.BookFinalActivity", it.component!!.className)
            assertEquals(1, it.getIntExtra("gender", -1))
        }
    }

    @Test
    fun sortOpensTheCategoryScreensPopularityTab() {
        val app = RuntimeEnvironment.getApplication()
        // Navigating by the route records a started intent, which nextStarted returns so the real
        // MainActivity can be built from it.
        ARouter.getInstance().build("/index/main").navigation(app)
        val main = Robolectric.buildActivity(MainActivity::class.java, nextStarted()).setup().get()
        // navigateTo(2, ...) with popularity opens BookCategoryActivity on tab 0; with score, on
        // tab 1.
        main.navigateTo(2, "popularity")
        nextStarted().let {
            assertEquals(BookCategoryActivity::class.java.name, it.component!!.className)
            assertEquals(0, it.getIntExtra("index", -1))
        }
        main.navigateTo(2, "score")
        assertEquals(1, nextStarted().getIntExtra("index", -1))
    }
}
