package cn.a.comic.home.adapter.recycler

import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.a.comic.api.circle.bean.CircleComment
import cn.a.comic.api.circle.bean.CircleCommentReply
import cn.a.comic.api.circle.bean.CircleMember
import com.lanlatra.novel.modules_index.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The comment list's row arithmetic and like state, without the server. */
@RunWith(RobolectricTestRunner::class)
class CircleCommentRvAdapterTest {

    private val events = mutableListOf<String>()

    private fun comment(id: Int, replies: Int) = CircleComment(id = id, content = "c$id", replyCount = replies, user = CircleMember(9)).also { c ->
        (1..replies).forEach { c.replies.add(CircleCommentReply(id = id * 10 + it, content = "r$it", likeStatus = 1, likeCount = 1).apply { comment = c }) }
    }

    /** The list is shown to a logged-in reader (user 1), who wrote none of the comments. */
    private fun list(adapter: CircleCommentRvAdapter): RecyclerView {
        com.google.gson.Gson().fromJson("{\"id\":1}", com.lanlatra.basic.bean.User::class.java).update()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        return RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
            adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onItemRangeInserted(start: Int, count: Int) { events += "+$start,$count" }
                override fun onItemRangeRemoved(start: Int, count: Int) { events += "-$start,$count" }
                override fun onItemRangeChanged(start: Int, count: Int) { events += "~$start,$count" }
            })
            activity.setContentView(this)
            measure(0, 0); layout(0, 0, 1080, 20000)
        }
    }

    private fun RecyclerView.relayout() { measure(0, 0); layout(0, 0, 1080, 20000) }

    @Test
    fun appendOnAnEmptyListInsertsFromTheTopAndExpandCollapseNotifyTheRowsThatMove() {
        val adapter = CircleCommentRvAdapter({ _, _ -> }, Any())
        val rv = list(adapter)
        adapter.appendComments(listOf(comment(1, 3), comment(2, 0)))
        // Empty before: comment, "more", comment and the footer go in at 0.
        assertEquals("+0,4", events.last())
        rv.relayout()
        rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.tv_reply_more).performClick()
        // The 3 inline replies go in where the "more" row was; it moves to 1 + 3.
        assertEquals(listOf("+1,3", "~4,1"), events.takeLast(2))
        assertEquals(6, adapter.itemCount - 1)
        rv.relayout()
        val more = rv.findViewHolderForAdapterPosition(4)!!.itemView.findViewById<TextView>(R.id.tv_reply_more)
        assertEquals("收起", more.text.toString())
        more.performClick()
        // Collapsing removes the 3 reply rows at 1..3, not the "more" row.
        assertEquals(listOf("~4,1", "-1,3"), events.takeLast(2))
        assertEquals(3, adapter.itemCount - 1)
    }

    @Test
    fun aReplyRowShowsTheLikeStateItWasGiven() {
        val adapter = CircleCommentRvAdapter({ _, _ -> }, Any())
        val rv = list(adapter)
        val c = comment(1, 2)
        c.replyMore.expansion = true
        adapter.appendComments(listOf(c))
        rv.relayout()
        val likeBox = rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<CheckBox>(R.id.cb_comment_like)
        assertTrue(likeBox.isChecked)
        c.replies[0].likeStatus = 2
        adapter.notifyItemChanged(1)
        rv.relayout()
        assertEquals(false, rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<CheckBox>(R.id.cb_comment_like).isChecked)
    }
}
