/*
 * Drives the search screen under Robolectric. Each test navigates to /search/my_search, builds the
 * activity from the Intent that navigation started, and waits for the hot list to fill. It then
 * types into the search field, presses the keyboard's search action and reads the hot, suggestion
 * and result lists row by row. await pumps the main looper until a condition holds, so replies
 * from the server replacement can post back to the UI. One test stops that server, and it stays
 * down for the rest of that test.
 */
package com.lanlatra.novel.modules.search.ui

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.GradientDrawable
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.novel.modules.search.bean.QuickSearchBean
import com.lanlatra.novel.modules_search.R
import lib.view.effect.EffectEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import start.FreshProcess
import java.time.Duration

/** /search/my_search started from the app's start, against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class MySearchActivityTest {

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Checks done every 10 ms and idles the main looper each round, so posted callbacks run
     * between checks. After 10 000 ms of wall time it stops waiting, and the final assertTrue
     * fails the test instead of hanging. done is evaluated once more after the loop, so a
     * condition with side effects runs again there.
     */
    private fun await(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertTrue(done())
    }

    /** The Intent that a navigation started, once ARouter's interceptors let it through. */
    private fun nextStarted(): Intent {
        var intent: Intent? = null
        // nextStartedActivity removes the Intent it returns, so asking again gives null. The
        // Intent is saved into intent, and the intent != null test keeps await's last re-check
        // from failing once the Intent has been taken.
        await { intent != null || shadowOf(app).nextStartedActivity?.also { intent = it } != null }
        return intent!!
    }

    /**
     * Under Robolectric, navigation only records the Intent; building the activity from that
     * Intent delivers its extras as a real launch would. Waiting for hot data means the hot-list
     * request has returned before any test acts.
     */
    private fun open(): MySearchActivity {
        ARouter.getInstance().build("/search/my_search").navigation(app)
        val intent = nextStarted()
        assertEquals(MySearchActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(MySearchActivity::class.java, intent).setup().get()
        await { activity.hotAdapter.dataCount > 0 }
        return activity
    }

    /**
     * Idles first so pending adapter updates are bound. findViewHolderForAdapterPosition gives
     * null for a position not laid out, and the !! turns that into a test failure.
     */
    private fun MySearchActivity.row(listId: Int, position: Int): View {
        shadowOf(Looper.getMainLooper()).idle()
        return findViewById<RecyclerView>(listId).findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun MySearchActivity.type(text: String) {
        // setText fires the field's text listeners as typing would; the suggestion test relies on
        // this to show the suggestion list at once.
        findViewById<EditText>(R.id.et_search).setText(text)
    }

    private fun MySearchActivity.pressSearch() {
        // Calls onEditorAction directly with IME_ACTION_SEARCH, so no soft keyboard is involved.
        findViewById<EditText>(R.id.et_search).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    @Test
    fun hotListShowsTheMostReadWithRanksOneToThreeMarked() {
        val activity = open()
        assertEquals(listOf("都市之巅", "凤栖梧桐", "星河剑主"), activity.hotAdapter.items.take(3).map { it.name })
        // There are five expected colours: ranks 1 to 3 each have their own, while positions 3 and
        // 4 share search_rank_other.
        val colors = listOf(R.color.search_rank_first, R.color.search_rank_second, R.color.search_rank_third,
            R.color.search_rank_other, R.color.search_rank_other)
        colors.forEachIndexed { position, color ->
            val rank = activity.row(R.id.rv_hot, position).findViewById<TextView>(R.id.tv_sort)
            assertEquals("${position + 1}", rank.text.toString())
            // Casts the background to GradientDrawable and reads its fill colour, so a rank badge
            // with any other background fails here.
            assertEquals(app.getColor(color), (rank.background as GradientDrawable).color!!.defaultColor)
            // Only the first rank carries the attention effect.
            assertEquals(position == 0, rank.tag is EffectEngine)
        }
        assertTrue(activity.findViewById<View>(R.id.ll_hot).visibility == View.VISIBLE)
    }

    @Test
    fun typingShowsSuggestionsByAuthorAndLeadCharacterAfterAPause() {
        val activity = open()
        activity.type("林")
        val quick = activity.findViewById<View>(R.id.vagueRv)
        assertEquals(View.VISIBLE, quick.visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.ll_hot).visibility)
        // Nothing is asked before the typing pause.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, activity.quickAdapter.dataCount)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
        await { activity.quickAdapter.dataCount > 0 }
        // The author of two books is suggested once; each lead character once.
        val rows = (0 until activity.quickAdapter.dataCount).map {
            val row = activity.row(R.id.vagueRv, it)
            val role = row.findViewById<TextView>(R.id.roleTv)
            row.text(R.id.tv_name) + "|" + (if (role.visibility == View.VISIBLE) role.text else "")
        }
        // Rows read as name|role, with an empty role when the role view is hidden. 林间客 appears
        // once, although the search below finds two of that author's books.
        assertEquals(listOf("林间客|作者", "林风|主角", "林晚|主角"), rows)

        // Tapping a suggestion searches its text.
        activity.row(R.id.vagueRv, 0).performClick()
        assertEquals("林间客", activity.findViewById<EditText>(R.id.et_search).text.toString())
        await { activity.resultAdapter.dataCount > 0 }
        assertEquals(listOf("星河剑主", "长安夜行录"), activity.resultAdapter.items.map { it.name })
        assertEquals(View.GONE, quick.visibility)
    }

    @Test
    fun resultsShowCategoryAndFinishedOrSerialStateAndEndOnTheLastPage() {
        val activity = open()
        activity.type("苏晚")
        activity.pressSearch()
        val results = activity.findViewById<View>(R.id.sl_result)
        assertEquals(View.VISIBLE, results.visibility)
        await { activity.resultAdapter.dataCount == 2 }
        val finished = activity.row(R.id.rv_list, 0)
        assertEquals("凤栖梧桐", finished.text(R.id.tv_book_name))
        assertEquals("古言", finished.text(R.id.tv_category))
        assertTrue(finished.text(R.id.tv_book_chapter).startsWith("已完结："))
        assertTrue(activity.row(R.id.rv_list, 1).text(R.id.tv_book_chapter).startsWith("连载至："))
        // Fewer than a page: the footer stops asking for more.
        assertTrue(!activity.resultAdapter.newLoadMoreViewHolder().isCanLoadMore)

        // A keyword that finds nothing says so; a failed call says the network failed.
        activity.type("无此书")
        activity.pressSearch()
        await { results.findViewsWithText(app.getString(R.string.search_empty)) }
        // From here on every request fails, so the same keyword that found two books now shows the
        // failure text, and the old results are cleared.
        FreshProcess.server.stop()
        activity.type("苏晚")
        activity.pressSearch()
        await { results.findViewsWithText(app.getString(R.string.search_fail)) }
        assertEquals(0, activity.resultAdapter.dataCount)
    }

    /**
     * This one-argument overload calls the platform's three-argument findViewsWithText. A match
     * counts only if it is visible, because hidden state views can still hold the text.
     */
    private fun View.findViewsWithText(text: String): Boolean {
        val found = ArrayList<View>()
        findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found.any { it.visibility == View.VISIBLE }
    }

    @Test
    fun anEmptyFieldSearchesNothing() {
        val activity = open()
        // Covers a whitespace-only search and a field cleared after typing. Even after 500 ms of
        // looper time and a real pause, neither a suggestion nor a result request may have run.
        activity.type("   ")
        activity.pressSearch()
        activity.type("林")
        activity.type("")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_hot).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.sl_result).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.vagueRv).visibility)
        assertEquals(0, activity.quickAdapter.dataCount)
        assertEquals(0, activity.resultAdapter.dataCount)
    }

    @Test
    fun aClickOpensTheBookDetailWithTheBookId() {
        val activity = open()
        activity.row(R.id.rv_hot, 0).performClick()
        assertEquals("1002", nextStarted().getStringExtra("book_id"))

        activity.type("长安")
        activity.pressSearch()
        await { activity.resultAdapter.dataCount == 1 }
        activity.row(R.id.rv_list, 0).performClick()
        val intent = nextStarted()
        assertEquals("1003", intent.getStringExtra("book_id"))
        // A result row passes the whole ListBean as a parcelable extra as well as the id. A hot
        // row is checked only for book_id.
        val bean = intent.getParcelableExtra<QuickSearchBean.ListBean>("book_detail")
        assertNotNull(bean)
        assertEquals("长安夜行录", bean!!.name)
        // Each click must start exactly one activity, so nothing is left in the queue.
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
