/*
 * Starts each store list screen through its ARouter path with the extras the app passes. Each test
 * checks that the route resolves to the expected activity class and compares the shown titles with
 * the server replacement's books. open navigates, takes the next started intent from
 * StoreTestSupport and builds that activity with Robolectric. list waits for a RecyclerView that
 * has an adapter, and titles then waits for that adapter to be non-empty before reading its items.
 * The w360dp-h3000dp qualifier makes the screen tall, so more rows are laid out at once. The
 * classify page is hosted as a fragment in a plain FragmentActivity instead of being routed.
 */
package com.lanlatra.novel.modules.bookstore.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.R
import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.fragment.BaseFragment
import com.lanlatra.novel.modules.bookstore.bean.CategoryTag
import com.lanlatra.novel.modules.bookstore.ui.StoreTestSupport.await
import com.lanlatra.novel.modules.bookstore.ui.StoreTestSupport.nextStarted
import com.lanlatra.novel.modules.bookstore.ui.fragment.BookStoreClassifyFragment
import com.lanlatra.novel.sharebean.SimpleNovelBean
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import start.FreshProcess

/** The store's list routes, started as the app starts them, each showing its list from the FreshProcess.server. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h3000dp")
class BookstoreRoutesTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Comparing the component's class name fails the test if the path resolves to another screen.
     * Robolectric does not create started activities, so the activity is built and set up here
     * from the same intent.
     */
    private fun <A : FragmentActivity> open(type: Class<A>, build: com.alibaba.android.arouter.facade.Postcard): A {
        build.navigation(app)
        val intent = nextStarted()
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The titles of a list's books, once the list shows some. */
    private fun titles(list: RecyclerView): List<String> {
        // The cast assumes the list uses a CommonRecyclerViewAdapter of SimpleNovelBean. Any other
        // adapter type fails here with a ClassCastException.
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as CommonRecyclerViewAdapter<SimpleNovelBean>
        await { !adapter.isEmpty }
        return adapter.items.map { it.title }
    }

    private fun list(activity: FragmentActivity, id: Int): RecyclerView {
        var rv: RecyclerView? = null
        // findViewById is retried inside await because the list or its adapter may only appear
        // later. rv is a var because the lambda assigns it.
        await { rv = activity.findViewById(id); rv?.adapter != null }
        return rv!!
    }

    @Test
    fun byOrderListShowsAColumnOrAGendersNewBooks() {
        // index 1 together with gender 1 opens a titled column whose books must come in exactly
        // this order.
        val column = open(BookByOrderListActivity::class.java,
            ARouter.getInstance().build("/bookstore/book_by_order_list").withInt("index", 1).withInt("gender", 1))
        assertEquals("热门连载", column.findViewById<TextView>(R.id.tv_bookstore_title).text)
        assertEquals(listOf("都市之巅", "星河剑主", "影之猎人"), titles(list(column, R.id.rv)))

        // With is_new_novel set and no index, gender 2 yields a single new book.
        val newBooks = open(BookByOrderListActivity::class.java,
            ARouter.getInstance().build("/bookstore/book_by_order_list").withBoolean("is_new_novel", true).withInt("gender", 2))
        assertEquals(listOf("晚风与你"), titles(list(newBooks, R.id.rv)))
    }

    @Test
    fun categoryShowsTheCategoryInTheTabsOrder() {
        val category = CategoryTag().apply { id = 11; name = "玄幻" }
        // The CategoryTag goes in as a Parcelable. index 1 selects the second tab, and the list
        // there shows only this category's book.
        val screen = open(BookCategoryActivity::class.java,
            ARouter.getInstance().build("/bookstore/book_category").withParcelable("category", category).withInt("index", 1))
        assertEquals(1, screen.viewPager.currentItem)
        assertEquals(listOf("星河剑主"), titles(list(screen, R.id.rv_category)))

        // Without a category: every novel, the popularity tab first (most read first).
        val all = open(BookCategoryActivity::class.java, ARouter.getInstance().build("/bookstore/book_category"))
        assertEquals(listOf("都市之巅", "凤栖梧桐", "星河剑主", "晚风与你", "月下灵契", "长安夜行录"), titles(list(all, R.id.rv_category)))
    }

    @Test
    fun finalShowsAGendersFinishedBooksByCategoryAndOpensABook() {
        val screen = open(BookFinalActivity::class.java, ARouter.getInstance().build("/bookstore/book_final").withInt("gender", 2))
        // gender 2 makes the pager open on page index 1.
        assertEquals(1, screen.viewPager.currentItem)
        // The tab strip names the pages: the girls' page in front, the boys' beside it.
        val strip = DetailTestSupport.texts(screen.findViewById(R.id.pts_bookstore))
        assertTrue(strip.containsAll(listOf("男生", "女生")))
        var blocks: RecyclerView? = null
        // More than one page can have an rv_final list in the view tree. The search therefore
        // takes the list that has rows and is shown, not just the first one with that id.
        await {
            blocks = screen.findViewById<View>(R.id.vp_bookstore).let { pager ->
                (pager as android.view.ViewGroup).let { findList(it, R.id.rv_final) { rv -> (rv.adapter?.itemCount ?: 0) > 0 && rv.isShown } }
            }
            blocks != null
        }
        // Each row of rv_final is a category block with its own nested book list. Clicking the
        // first book of the first block must start the detail for book 1004.
        val block = blocks!!.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("古言", block.findViewById<TextView>(R.id.tv_title).text)
        val books = block.findViewById<RecyclerView>(R.id.rv)
        books.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals(1004L, nextStarted().getLongExtra("book_id", -1))
    }

    /**
     * Searches the tree depth first and returns the first RecyclerView with the id that passes ok.
     * It also descends into RecyclerViews, and returns null when nothing matches.
     */
    private fun findList(root: android.view.ViewGroup, id: Int, ok: (RecyclerView) -> Boolean): RecyclerView? {
        for (i in 0 until root.childCount) {
            val child = root.getChildAt(i)
            if (child is RecyclerView && child.id == id && ok(child)) return child
            if (child is android.view.ViewGroup) findList(child, id, ok)?.let { return it }
        }
        return null
    }

    @Test
    fun tagBookListShowsTheTagsComics() {
        val screen = open(TagBookListActivity::class.java,
            ARouter.getInstance().build("/bookstore/tag_book_list").withString("title", "治愈").withInt("tag_id", 5))
        assertEquals("治愈", screen.findViewById<TextView>(R.id.tv_bookstore_title).text)
        assertEquals(listOf("花间茶事"), titles(list(screen, R.id.rv_tag_books)))
    }

    @Test
    fun aListThatFailsToLoadShowsItsErrorRow() {
        // Stopping FreshProcess.server before the screen opens makes the first load fail.
        FreshProcess.server.stop()
        val screen = open(TagBookListActivity::class.java,
            ARouter.getInstance().build("/bookstore/tag_book_list").withString("title", "治愈").withInt("tag_id", 5))
        // The list stays empty (no rows); its load-more row holds the error.
        val error = screen.adapter.newLoadMoreViewHolder().itemView.findViewById<View>(R.id.tv_error)
        await { error.visibility == View.VISIBLE }
        assertEquals(0, screen.adapter.itemCount)
    }

    @Test
    fun classifyPageRanksByMenuAndShowsCategories() {
        // The fragment is added with commitNow so its view exists at once. It is then marked
        // visible to the user through BaseFragment's userVisibleHint.
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val page = BookStoreClassifyFragment().apply { arguments = Bundle().apply { putInt("gender", 1) } }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, page).commitNow()
        (page as BaseFragment).userVisibleHint = true
        val menu = page.getOrderMenuAdapter()
        // Six menu items: five rankings, and the categories entry last at position 5.
        assertEquals(listOf("人气榜", "好评榜", "字数榜", "更新榜", "完本榜", "分类"), menu.items.map { it.title() })
        // The first ranking is selected: the boys' novels, most read first.
        assertEquals(listOf("都市之巅", "星河剑主", "长安夜行录"), titles(page.bookListRv))
        // Tapping position 1 switches the ranking. The wait ends when the first book becomes
        // "长安夜行录", and the menu must then report index 1 as selected.
        page.classifyMenuRv.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        await { page.getBookListAdapter().items.firstOrNull()?.title == "长安夜行录" }
        assertEquals(1, menu.getSelectedIndex())
        // The item without an order shows the boys' categories.
        page.classifyMenuRv.findViewHolderForAdapterPosition(5)!!.itemView.performClick()
        // The categories entry fills the category tag adapter, not the book list, with three tags
        // for gender 1.
        await { page.getCategoryTagAdapter().items.size == 3 }
    }
}
