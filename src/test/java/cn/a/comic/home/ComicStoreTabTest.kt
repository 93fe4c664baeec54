/*
 * Tests the comic store tab of the main screen. It covers the pager of gender-specific pages, the
 * gender switch driven by the shared ReadingPref, tab colours during a swipe, the gender list's
 * blocks and paging, the themes drawer, and scroll forwarding to the store. openStore builds
 * MainActivity under Robolectric and takes the store fragment from its pager adapter. child reads
 * the pager's current page, and row idles and lays that page's list out 20000 pixels tall so any
 * row has a holder. Routes are checked through nextStarted, which waits for a recorded activity
 * start.
 */
package cn.a.comic.home

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.viewpager.widget.ViewPager
import androidx.recyclerview.widget.RecyclerView
import cn.a.comic.api.main.bean.HomeNewBean
import cn.a.comic.home.adapter.recycler.ComicStoreListAdapter
import cn.a.comic.home.bean.IndexCompat
import cn.a.comic.home.bean.TitleMoreBean
import app.reader.time.BookShelfDb
import com.hwangjr.rxbus.RxBus
import com.lanlatra.basic.observer.ObserverRegistry
import com.lanlatra.novel.modules.bookstore.ui.BookCategoryActivity
import com.lanlatra.novel.modules.bookstore.ui.fragment.ComicListFragment
import com.lanlatra.novel.modules.bookstore.ui.fragment.comic.themes.ComicThemeFragment2
import com.lanlatra.novel.modules.index.ui.MainActivity
import com.lanlatra.novel.modules.search.ui.MySearchActivity
import com.lanlatra.novel.modules_index.R
import com.lanlatra.novel.sharebean.BookReadRecord
import com.lanlatra.novel.sharebean.LocalHome
import com.lanlatra.novel.sharebean.ReadingPref
import com.lanlatra.novel.sharebean.SimpleNovelBean
import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import skin.tab.ToggleSkinTabView
import java.time.Duration

/** The comic store tab (IndexComicStoreFragment) in the main screen, against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class ComicStoreTabTest {

    private val app get() = RuntimeEnvironment.getApplication()

    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    /** Lets [ms] pass, the drawer's slide running frame by frame. */
    private fun IndexComicStoreFragment.later(ms: Long) {
        repeat((ms / 16).toInt()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            drawer.computeScroll()
        }
    }

    private fun nextStarted(): Intent {
        var intent: Intent? = null
        // The intent is kept in the closure because nextStartedActivity consumes it and await
        // calls the condition once more.
        await { intent != null || shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    private fun openStore(): IndexComicStoreFragment {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity.pagerAdapter.storeFragment
    }

    /** The text of the gender chip shown selected. */
    private fun IndexComicStoreFragment.selectedChip() = (0 until genderLayout.childCount).map { genderLayout.getChildAt(it) as android.view.ViewGroup }
        .single { it.isSelected }.let { (it.getChildAt(1) as TextView).text.toString() }

    private fun IndexComicStoreFragment.child() = pagerAdapter.currentFragment as IndexComicStoreFragmentChild

    private fun IndexComicStoreFragmentChild.items() = getListAdapter().items

    private fun IndexComicStoreFragmentChild.row(position: Int): View {
        shadowOf(Looper.getMainLooper()).idle()
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        recyclerView.layout(0, 0, 1080, 20000)
        return recyclerView.findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun storeHomeOpensOnTheGenderListWithSearchAndTheGenderSwitch() {
        val store = openStore()
        val child = store.child()
        // The store opens on the second page, 推荐, rather than on 新作.
        assertEquals(1, store.viewPager.currentItem)
        assertEquals(listOf("新作", "推荐"), store.fragmentView.tabTitles)
        await { child.items().any { it is SimpleNovelBean } }
        // Page 0 is the new comics list of the gender.
        assertTrue(store.pagerAdapter.createFragment(0) is ComicListFragment)

        store.rootView.findViewById<View>(R.id.ll_search).performClick()
        assertEquals(MySearchActivity::class.java.name, nextStarted().component!!.className)

        // The switch flips the shared ReadingPref to girls and rebuilds the pages for gender 2.
        assertEquals(1, IndexCompat.getReadingPref().gender)
        assertEquals("男生", store.selectedChip())
        store.genderLayout.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // After the switch the registry holds a gender-2 ReadingPref, and the pager adapter
        // follows with reading mode 2.
        assertEquals(2, ObserverRegistry.getInstance().get(ReadingPref::class.java)!!.gender)
        assertEquals("女生", store.selectedChip())
        assertEquals(2, store.pagerAdapter.readingMode)
        // A new child page built for gender 2 replaces the old one, and its comics are only 花间茶事.
        val girls = store.child()
        assertEquals(2, girls.readGender())
        await { girls.items().filterIsInstance<SimpleNovelBean>().isNotEmpty() }
        assertEquals(setOf("花间茶事"), girls.items().filterIsInstance<SimpleNovelBean>().map { it.title }.toSet())
    }

    /**
     * Collects every ToggleSkinTabView under a view depth first, so tabs[0] and tabs[1] are the 新作
     * and 推荐 tabs.
     */
    private fun View.tabs(): List<ToggleSkinTabView> = when (this) {
        is ToggleSkinTabView -> listOf(this)
        is android.view.ViewGroup -> (0 until childCount).flatMap { getChildAt(it).tabs() }
        else -> emptyList()
    }

    @Test
    fun aSwipeBackTowardTheFirstPageMovesTheTabHighlightWithIt() {
        val store = openStore()
        val pager = store.viewPager
        val tabs = store.indicatorNight.tabs()
        var offset = -1f
        // Keeps the last positionOffset the pager reports during the drag.
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                offset = positionOffset
            }
        })
        // Three quarters of the way back to 新作: its tab nearly takes the selected colour, 推荐's nearly the normal one.
        pager.beginFakeDrag()
        // Dragging right by 0.75 of the width from page 1 reports position 0 at offset 0.25.
        pager.fakeDragBy(pager.width * 0.75f)
        assertEquals(0.25f, offset, 0.01f)
        val normal = app.getColor(R.color.colorDefaultTextHint2)
        val selected = app.getColor(R.color.colorDefaultTextIndicator)
        // eval(0.25, selected, normal) lies a quarter of the way from the selected colour to the
        // normal one, and the second call mirrors it for 推荐.
        assertEquals(ArgbEvaluatorHolder.eval(offset, selected, normal), tabs[0].currentTextColor)
        assertEquals(ArgbEvaluatorHolder.eval(offset, normal, selected), tabs[1].currentTextColor)
        pager.endFakeDrag()
    }

    @Test
    fun theStoresOrderLinkOpensTheCategoryPageOfItsGender() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // navigateTo(2, "popularity") starts the category page that is then built from the
        // recorded intent.
        main.navigateTo(2, "popularity")
        val page = Robolectric.buildActivity(BookCategoryActivity::class.java, nextStarted()).setup().get()
        var titles = emptyList<String?>()
        await {
            val list = page.findViewById<RecyclerView>(R.id.rv_category)?.adapter as? com.lanlatra.basic.adapter.CommonRecyclerViewAdapter<*>
            titles = list?.items.orEmpty().map { (it as SimpleNovelBean).title }
            titles.isNotEmpty()
        }
        // The girls' novels only, the most read first.
        assertEquals(listOf("凤栖梧桐", "晚风与你", "月下灵契"), titles)
    }

    @Test
    fun genderListShowsTheHomeBlockThenPagesAndMarksTheLastRead() {
        // A read record for 影之猎人 at chapter index 1 feeds the continue-reading line, which shows
        // 第2话 because the index counts from 0.
        BookShelfDb.instance.saveReadRecord(BookReadRecord().apply {
            bookId = "2003"; bookName = "影之猎人"; chapterIndex = 1; lastRead = System.currentTimeMillis()
        })
        val store = openStore()
        val child = store.child()
        // pageIndex names the next page to ask for: 2 after the first page, and 3 after the empty
        // second one.
        await { child.pageIndex == 2 }
        // Pulling up past the end asks for page 2, which is empty and ends load-more.
        child.onLoadMoreRequested(child.refreshLayout)
        await { child.getListAdapter().loadMoreModule.state == ComicStoreListAdapter.STATE_END }
        val items = child.items()
        assertTrue(items[0] is HomeNewBean)
        // After the home block come two plain string markers, "rank" and "history", then the
        // titled sections.
        assertEquals(listOf("rank", "history"), items.subList(1, 3))
        assertEquals(listOf("人气推荐", "好评如潮"), items.filterIsInstance<TitleMoreBean>().map { it.title })
        // Home sections (2 + 2 comics of gender 1), then page 1 of the gender's comics; page 2 is empty and ends load-more.
        assertEquals(6, items.count { it is SimpleNovelBean })
        assertEquals(3, child.pageIndex)
        // Row 0 is the home block, which carries the continue-reading line.
        assertEquals("继续阅读：影之猎人 第2话", child.row(0).findViewById<TextView>(R.id.tv_continue).text.toString())
        // The grid gives a comic a third of a row and an entry half of it.
        assertEquals(3, child.layoutManager.spanSizeLookup.getSpanSize(1))
        assertEquals(2, child.layoutManager.spanSizeLookup.getSpanSize(items.indexOfFirst { it is SimpleNovelBean }))

        // Row 1, the rank entry, opens the classify screen with position 1, the single-ranking
        // variant.
        child.row(1).performClick()
        val rank = nextStarted()
        assertEquals(ComicStoreClassifyActivity::class.java.name, rank.component!!.className)
        assertEquals(1, rank.getIntExtra("position", 0))
    }

    @Test
    fun themesDrawerAddsATagThatBecomesAPageAndRemovesItAgain() {
        val store = openStore()
        val my = store.rootView.findViewById<RecyclerView>(R.id.rv_themes_my)
        val more = store.rootView.findViewById<RecyclerView>(R.id.rv_themes_more)
        // The drawer's lists load once the store shows; opening the drawer reloads them from what was fetched.
        store.later(400)
        await { more.adapter!!.itemCount == 1 }
        // Opening the drawer through RxBus reloads both lists from what was fetched: one suggested
        // theme and none chosen.
        RxBus.get().post("open_menu_themes_all", "true")
        store.later(400)
        assertTrue(store.drawer.isDrawerOpen(GravityCompat.END))
        assertEquals(1, more.adapter!!.itemCount)
        assertEquals(0, my.adapter!!.itemCount)
        // The drawer is measured and laid out by hand so the suggested theme's row has a holder to
        // click.
        store.drawer.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        store.drawer.layout(0, 0, 1080, 1920)
        more.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_name).performClick()
        // Clicking its name moves it into my themes, which are not saved until edit mode is left.
        assertEquals(1, my.adapter!!.itemCount)

        // Leaving edit mode saves the tags for gender 1, closes the drawer and adds the tag's page.
        store.rootView.findViewById<View>(R.id.edit_themes).performClick()
        // 18 frames, or 288 ms, cover the drawer's closing slide before the saved tags and pages
        // are read.
        store.later(300)
        assertEquals(listOf("热血燃番"), LocalHome.get(1).home.map { it.name })
        assertFalse(store.drawer.isDrawerOpen(GravityCompat.END))
        assertEquals(3, store.pagerAdapter.count)
        assertEquals(listOf("新作", "推荐", "热血燃番"), store.fragmentView.tabTitles)
        store.viewPager.currentItem = 2
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(store.pagerAdapter.currentFragment is ComicThemeFragment2)

        // Unchanged, leaving edit mode only closes the drawer.
        RxBus.get().post("open_menu_themes_all", "true")
        store.later(400)
        store.rootView.findViewById<View>(R.id.edit_themes).performClick()
        store.later(300)
        assertFalse(store.drawer.isDrawerOpen(GravityCompat.END))
        assertEquals(3, store.pagerAdapter.count)
    }

    @Test
    fun childScrollReachesTheStoreAndADestroyedStoreStopsFollowingThePref() {
        val store = openStore()
        val child = store.child()
        // bindParent: the list's scroll ratio reaches the store's header.
        child.dispatchScrollProgress(0.2f)
        assertTrue(store.isOffsetBelowThreshold())
        child.dispatchScrollProgress(0.9f)
        assertFalse(store.isOffsetBelowThreshold())

        // onDestroy unregisters the view helper, so a later gender change leaves the old pager alone.
        val adapter = store.pagerAdapter
        // commitNow removes the store at once, so its onDestroy runs before the pref update below.
        store.parentFragmentManager.beginTransaction().remove(store).commitNow()
        val pref = ReadingPref().apply { gender = 2 }
        // A gender-2 pref published after the removal leaves the kept adapter at reading mode 1.
        ObserverRegistry.getInstance().update(ReadingPref::class.java, pref)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, adapter.readingMode)
    }
}
