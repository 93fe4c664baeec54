/*
 * Opens the classify screen through its ARouter path under Robolectric and checks its pages, the
 * rank variant, the tag drawer, and how ComicCategoryListAdapter remembers a tag per row. Each
 * route ends in a recorded activity start: nextStarted waits for it, and the test then builds that
 * activity with Robolectric. open returns the first fragment of the built classify activity. Data
 * comes from network work on other threads, so await idles the main looper in 10 ms steps for up
 * to ten seconds, then asserts its condition.
 */
package cn.a.comic.home

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.core.view.GravityCompat
import androidx.recyclerview.widget.RecyclerView
import cn.a.comic.api.categoty.bean.CategoryTagBean
import cn.a.comic.api.categoty.bean.CategoryTagListBean
import cn.a.comic.home.adapter.recycler.ComicCategoryListAdapter
import com.alibaba.android.arouter.launcher.ARouter
import com.hwangjr.rxbus.RxBus
import com.lanlatra.novel.modules.bookstore.ui.BookCategoryActivity
import com.lanlatra.novel.modules.bookstore.ui.fragment.comic.ComicStoreClassifyFragment
import com.lanlatra.novel.modules.bookstore.ui.fragment.comic.ComicStoreMenuTagFragment
import com.lanlatra.novel.modules_bookstore.R
import com.lanlatra.novel.sharebean.SimpleNovelBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** /index/classify started from the app's start: the classify and area pages, the rank page, the tag menu. */
@RunWith(RobolectricTestRunner::class)
class ComicClassifyRouteTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * After the deadline it checks the condition once more, so a timeout fails as an assertion.
     */
    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    /**
     * position picks the screen variant: 0 gives the classify pages and 1 the single rank page, as
     * the tests check.
     */
    private fun open(position: Int): IndexComicStoreClassifyFragment {
        ARouter.getInstance().build("/index/classify").withInt("position", position).navigation(app)
        val intent = nextStarted()
        assertEquals(ComicStoreClassifyActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(ComicStoreClassifyActivity::class.java, intent).setup().get()
        // Idles so the fragment transactions and pager setup posted during setup run before the
        // fragments are read.
        shadowOf(Looper.getMainLooper()).idle()
        return activity.supportFragmentManager.fragments.first() as IndexComicStoreClassifyFragment
    }

    /** Lets the drawer's slide run frame by frame. */
    private fun IndexComicStoreClassifyFragment.settle() = repeat(30) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16))
        drawerLayout.computeScroll()
    }

    private fun nextStarted(): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the intent it returns, so the intent is kept in the closure;
        // otherwise await's final call of the condition would find nothing.
        await { intent != null || shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /** The titles of the category page's list, once it shows some. */
    private fun books(activity: BookCategoryActivity): List<String> {
        var titles = emptyList<String>()
        // rv_category may not exist yet, so a missing list counts as no titles and the wait goes
        // on.
        await { activity.findViewById<RecyclerView>(R.id.rv_category)?.titles().orEmpty().also { titles = it }.isNotEmpty() }
        return titles
    }

    private fun IndexComicStoreClassifyFragment.page() = pagerAdapter.currentFragment as ComicStoreClassifyFragment

    /**
     * Items that are not SimpleNovelBean map to null and are dropped.
     */
    private fun RecyclerView.titles() = (0 until adapter!!.itemCount).mapNotNull {
        ((adapter as com.lanlatra.basic.adapter.CommonRecyclerViewAdapter<*>).items.getOrNull(it) as? SimpleNovelBean)?.title
    }

    @Test
    fun classifyScreenShowsCategoriesThenTheAreaPageWithItsComics() {
        val screen = open(0)
        assertEquals(listOf("分类", "地区"), screen.classifyView.titles)
        val classify = screen.page()
        // Two categories come back from the server, and the content view is visible once they do.
        await { classify.categoryList.adapter!!.itemCount == 2 }
        assertEquals(View.VISIBLE, classify.classifyContent.visibility)
        // A category (科幻) opens /bookstore/book_category with its comics.
        classify.categoryList.measure(0, 0); classify.categoryList.layout(0, 0, 1000, 1000)
        classify.categoryList.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val category = Robolectric.buildActivity(BookCategoryActivity::class.java, nextStarted()).setup().get()
        assertEquals(listOf("机甲少年"), books(category))

        // Switching the pager to 地区 makes the area fragment the current one.
        screen.viewPager.currentItem = 1
        shadowOf(Looper.getMainLooper()).idle()
        val area = screen.page()
        await { area.areaContentList.titles().isNotEmpty() }
        assertEquals(View.VISIBLE, area.areaContent.visibility)
        assertEquals(listOf("机甲少年"), area.areaContentList.titles())

        // The tag menu sits in the drawer; the all-tags button opens it, a pick closes it.
        assertTrue(screen.childFragmentManager.fragments.any { it is ComicStoreMenuTagFragment })
        // The drawer follows RxBus events under this tag: "true" opens it at the end edge and
        // "false" closes it, each followed by settle for the slide.
        RxBus.get().post("open_menu_tag_all", "true")
        screen.settle()
        assertTrue(screen.drawerLayout.isDrawerOpen(GravityCompat.END))
        RxBus.get().post("open_menu_tag_all", "false")
        screen.settle()
        assertTrue(!screen.drawerLayout.isDrawerOpen(GravityCompat.END))
    }

    @Test
    fun rankEntryOpensTheSingleRankingPageAndTheGenderSwitchReloadsIt() {
        val screen = open(1)
        // Position 1 yields the single-ranking subclass, which shows a text indicator in place of
        // the tab indicator.
        assertTrue(screen is IndexComicStoreClassifyFragmentRankSingle)
        assertEquals(View.VISIBLE, screen.indicatorText.visibility)
        assertEquals(View.INVISIBLE, screen.indicator.visibility)
        val rank = screen.page()
        await { rank.rankingContentList.titles().isNotEmpty() }
        assertEquals(listOf("机甲少年", "影之猎人"), rank.rankingContentList.titles())

        // The gender switch replaces the page with a new fragment, created with gender 2 in its
        // arguments, that loads another ranking.
        screen.genderLayout.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val girls = screen.page()
        assertEquals(2, girls.arguments!!.getInt("gender"))
        await { girls.rankingContentList.titles().isNotEmpty() }
        assertEquals(listOf("花间茶事"), girls.rankingContentList.titles())
    }

    @Test
    fun categoryRowsKeepTheChosenTagOfEachRow() {
        // This test uses the adapter alone, with no screen and no server.
        val adapter = ComicCategoryListAdapter()
        var chosen: Map<Int, CategoryTagBean>? = null
        // The callback gets a map from row position to chosen tag; toMap copies it, so later
        // changes in the adapter do not alter what was captured.
        adapter.onTagSelected = { chosen = it.toMap() }
        val list = RecyclerView(app).apply {
            layoutManager = androidx.recyclerview.widget.LinearLayoutManager(app)
            this.adapter = adapter
        }
        // Eight rows of two tags each; every tag name ends with its row index, so a tag shows
        // which row it belongs to.
        val rows = (0 until 8).map { CategoryTagListBean("题材$it", listOf(CategoryTagBean("热血$it", 1), CategoryTagBean("治愈$it", 5))) }
        adapter.replaceItems(rows)
        // A list one row high: a row's view is recycled for a later row as the list scrolls.
        val lay = {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, 60)
        }
        lay()
        // The row's tags come from the bean's list: the first is chosen at bind.
        assertEquals("热血0", adapter.selectedTags[0]!!.name)
        // Six scrolls of 36 pixels move the list 216 pixels, bringing row 7 into view on reused
        // holders.
        repeat(6) {
            list.scrollBy(0, 36)
            lay()
        }
        val inner = list.findViewHolderForAdapterPosition(7)!!.itemView.findViewById<RecyclerView>(R.id.rv_comic_category_inner_list)
        inner.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        inner.layout(0, 0, 1080, 200)
        // Clicking row 7's second tag chooses 治愈7, while row 0 keeps 热血0 even though its view was
        // reused, so choices are held per position.
        inner.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("治愈7", chosen!![7]!!.name)
        assertEquals("热血0", chosen!![0]!!.name)
    }
}
