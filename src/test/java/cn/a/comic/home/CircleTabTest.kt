/*
 * Tests the circle tab inside the main screen: topic chips and a paged post feed, liking with and
 * without login, and the publish dialog's rules. openTab waits for the tab's pager to show its
 * first CircleContentFragment, and for that page's list to hold posts. posts reads a snapshot of
 * the list adapter's items. row looks up a row that a layout has already created. Server-side
 * effects are checked by calling the API directly through CircleTestSupport.call.
 */
package cn.a.comic.home

import com.lanlatra.novel.modules.user.UserScreens
import android.widget.CheckBox
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import cn.a.comic.CircleTestSupport
import cn.a.comic.CircleTestSupport.await
import cn.a.comic.CircleTestSupport.call
import cn.a.comic.api.circle.bean.CircleContentBean
import cn.a.comic.api.circle.bean.CircleTopic
import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.widget.LoadableButton
import com.lanlatra.novel.modules_index.R
import com.lanlatra.repository.ApiModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The circle tab hosted in an activity, against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class CircleTabTest {

    /**
     * Returns only after both waits pass: first the primary page has a view, then its list adapter
     * has items; callers read rows right away and depend on this.
     */
    private fun openTab(): Pair<IndexComicCircleFragment, CircleContentFragment> {
        val tab = UserScreens.mainTab(2).pagerAdapter.circleFragment
        await { (tab.pagerAdapter.primaryFragment as? CircleContentFragment)?.view != null }
        val page = tab.pagerAdapter.primaryFragment as CircleContentFragment
        await { posts(page).isNotEmpty() }
        return tab to page
    }

    /**
     * toList copies the adapter's items, so a later load cannot change a list the caller holds;
     * before the adapter exists it yields an empty list, which keeps the waits polling.
     */
    @Suppress("UNCHECKED_CAST")
    private fun posts(page: CircleContentFragment): List<CircleContentBean> =
        ((page.rootView.findViewById<RecyclerView>(R.id.rv_list).adapter as? CommonRecyclerViewAdapter<CircleContentBean>)
            ?.items ?: emptyList<CircleContentBean>()).toList()

    private fun row(page: CircleContentFragment, position: Int) =
        page.rootView.findViewById<RecyclerView>(R.id.rv_list).findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun feedShowsTheFirstTopicsPostsByLikesAndPages() {
        CircleTestSupport.login()
        // With these 31 posts, topic 1 holds the 33 that the feed pages through below.
        repeat(31) { i -> call(ApiModel.api.circlePublish(1, 0, "打卡 $i", "1")) }
        val (tab, page) = openTab()
        // The tab's pager holds two pages.
        assertEquals(2, tab.pagerAdapter.count)
        // Topics come in the "desc" order of their sort key; the first chip is selected.
        @Suppress("UNCHECKED_CAST")
        val chips = page.rootView.findViewById<RecyclerView>(R.id.rv_topic).adapter as CommonRecyclerViewAdapter<CircleTopic>
        assertEquals(listOf("追更打卡", "安利时间"), chips.items.map { it.name })
        val firstChip = page.rootView.findViewById<RecyclerView>(R.id.rv_topic).findViewHolderForAdapterPosition(0)!!
        assertTrue(firstChip.itemView.findViewById<android.view.View>(R.id.tv_content).isSelected)
        // Page 1 of topic 1, most liked first: 30 of the 33 posts.
        assertEquals(30, posts(page).size)
        // The most liked post leads, ahead of the 31 that were just published.
        assertEquals("机甲少年第二话太燃了！", posts(page)[0].content)
        // Its comic card: 机甲少年 is serialising, with its 2 chapters.
        assertEquals("连载中:2", row(page, 0).findViewById<android.widget.TextView>(R.id.tv_update_count).text.toString())
        assertTrue(posts(page).all { it.topicId == 1 })
        val adapter = page.rootView.findViewById<RecyclerView>(R.id.rv_list).adapter as cn.a.comic.home.adapter.recycler.ComicCircleContentRvAdapter
        // Asking the adapter to load more with a fresh load-more holder fetches page 2, the
        // remaining 3 posts; after that the holder reports it can load no more.
        adapter.notifyLoadMore(adapter.newLoadMoreViewHolder())
        await { posts(page).size == 33 }
        assertFalse(adapter.newLoadMoreViewHolder().isCanLoadMore)
        // Pull to refresh starts from page 1 again.
        page.reloadAll()
        // reloadAll drops the second page, leaving the first 30.
        await { posts(page).size == 30 }
    }

    @Test
    fun likeAndUnlikeWhenLoggedInElseTheLoginRoute() {
        // This test opens the tab before logging in, so the like click is refused: the box stays
        // unchecked and the login activity is started instead.
        val (_, page) = openTab()
        val like = row(page, 0).findViewById<CheckBox>(R.id.cb_like)
        like.performClick()
        assertFalse(like.isChecked)
        val app = shadowOf(RuntimeEnvironment.getApplication())
        await { app.peekNextStartedActivity() != null }
        assertEquals(com.lanlatra.novel.modules.user.ui.LoginActivity::class.java.name, app.nextStartedActivity.component!!.className)

        CircleTestSupport.login()
        page.reloadAll()
        await { posts(page).isNotEmpty() }
        val likeBox = row(page, 0).findViewById<CheckBox>(R.id.cb_like)
        likeBox.performClick()
        // The count changes locally from 12 to 13, and the server is then polled until post 1 has
        // likeStatus 1.
        assertEquals("13", likeBox.text.toString())
        await { call(ApiModel.api.circlePost(1, 1)).data!!.likeStatus == 1 }
        // Reloaded, the feed shows the server's like state; unliking goes back to 12.
        page.reloadAll()
        await { posts(page).firstOrNull()?.likeStatus == 1 }
        // One more idle lets the reloaded rows bind before the checkbox is read.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val liked = row(page, 0).findViewById<CheckBox>(R.id.cb_like)
        assertTrue(liked.isChecked)
        liked.performClick()
        assertEquals("12", liked.text.toString())
        await { call(ApiModel.api.circlePost(1, 1)).data!!.likeCount == 12 }
    }

    @Test
    fun publishNeedsTextAndTopicAndTheFeedShowsThePost() {
        CircleTestSupport.login()
        val (tab, page) = openTab()
        tab.view!!.findViewById<android.view.View>(R.id.tv_publish).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val publish = dialog.findViewById<LoadableButton>(R.id.tv_publish)
        // Publish needs non-blank text and a chosen tag; text of only spaces turns it off again
        // even with a tag chosen.
        assertFalse(publish.isEnabled)
        dialog.findViewById<EditText>(R.id.et_content).setText("  新帖子  ")
        assertFalse(publish.isEnabled)
        val tags = dialog.findViewById<RecyclerView>(R.id.rv_circle_tag)
        tags.measure(0, 0); tags.layout(0, 0, 1000, 1000)
        // The tag list is laid out by hand so that its second chip has a view holder to click.
        tags.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<android.view.View>(R.id.tv_content).performClick()
        assertTrue(publish.isEnabled)
        dialog.findViewById<EditText>(R.id.et_content).setText("   ")
        assertFalse(publish.isEnabled)
        dialog.findViewById<EditText>(R.id.et_content).setText("  新帖子  ")
        publish.performClick()
        await { !dialog.isShowing }
        // After publishing, the latest dialog is a different one that holds a tv_confirm view.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm))
        // The post went to topic 2; choosing that chip shows it.
        page.rootView.findViewById<RecyclerView>(R.id.rv_topic).findViewHolderForAdapterPosition(1)!!
            .itemView.findViewById<android.view.View>(R.id.tv_content).performClick()
        // The post matches without its surrounding spaces, so the text was trimmed before it was
        // sent.
        await { posts(page).any { it.content == "新帖子" } }
    }
}
