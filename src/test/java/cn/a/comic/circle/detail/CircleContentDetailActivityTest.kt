/*
 * Opens the circle post detail screen through its ARouter path, using a post fetched from the API.
 * It then checks how the comment list collapses and expands replies, and that likes and replies
 * reach the server. The navigation ends in an activity start that Robolectric only records, so the
 * test builds the activity from the recorded intent. Server state is read back through
 * CircleTestSupport.call, which subscribes to an API observable and waits on the main looper for
 * its first value.
 */
package cn.a.comic.circle.detail

import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.a.comic.CircleTestSupport
import cn.a.comic.CircleTestSupport.await
import cn.a.comic.CircleTestSupport.call
import cn.a.comic.api.circle.bean.CircleComment
import cn.a.comic.api.circle.bean.CircleCommentReply
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.novel.modules_index.R
import com.lanlatra.repository.ApiModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** /index/circle_content_detail from the route, against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class CircleContentDetailActivityTest {

    @Test
    fun detailShowsCommentsRepliesMoreRepliesAndTakesLikesAndReplies() {
        CircleTestSupport.login()
        // The parcelled post is the one circlePost(1, 1) returns, so the detail screen shows the
        // same content the feed test finds first.
        val post = call(ApiModel.api.circlePost(1, 1)).data!!
        val app = RuntimeEnvironment.getApplication()
        ARouter.getInstance().build("/index/circle_content_detail")
            .withParcelable("extra_circle_content_to_detail", post)
            .withString("extra_circle_content_topic_name", "追更打卡")
            .navigation(app)
        // The route's start is awaited rather than assumed immediate; nextStartedActivity then
        // consumes the recorded intent.
        await { shadowOf(app).peekNextStartedActivity() != null }
        val activity = Robolectric.buildActivity(CircleContentDetailActivity::class.java, shadowOf(app).nextStartedActivity)
            .setup().get()
        assertEquals("机甲少年第二话太燃了！", activity.findViewById<TextView>(R.id.tv_content).text.toString())
        val list = activity.findViewById<RecyclerView>(R.id.rv_comments)
        val adapter = activity.adapter
        await { adapter.items.size == 2 }
        // Idles, lays the list out tall enough for every row, and returns the view types; the
        // range stops before the adapter's last position, so one trailing row is left out of the
        // counts.
        fun rows(): List<Any> {
            shadowOf(android.os.Looper.getMainLooper()).idle()
            list.measure(0, 0); list.layout(0, 0, 1080, 20000)
            // getItemViewType returns layout resource ids here, which is why the expected lists
            // are R.layout values.
            return (0 until adapter.itemCount - 1).map { adapter.getItemViewType(it) }
        }
        fun moreLabel(position: Int) = list.findViewHolderForAdapterPosition(position)!!.itemView
            .findViewById<TextView>(R.id.tv_reply_more)
        // Comment 1 (5 replies, 2 inline) collapsed: comment, "more"; then comment 2.
        assertEquals(listOf(R.layout.item_circle_comment, R.layout.item_circle_subcomment_more, R.layout.item_circle_comment), rows())
        // The more-row under comment 1 offers all 5 replies; the first click shows the 2 inline
        // ones.
        assertEquals("展开5条回复", moreLabel(1).text.toString())
        moreLabel(1).performClick()
        // Expanded: comment 1, its 2 inline replies, the more-row at position 3, then comment 2.
        assertEquals(5, rows().size)
        assertEquals("展开更多回复", moreLabel(3).text.toString())
        moreLabel(3).performClick()
        // The second click fetches the rest from the server, so it is awaited: 5 replies push the
        // more-row to position 6, where it now reads as a collapse label, giving 8 rows.
        await { rows().size == 8 }
        assertEquals("收起", moreLabel(6).text.toString())
        moreLabel(6).performClick()
        // Collapsing returns to the first layout of 3 rows.
        assertEquals(3, rows().size)

        // Like the first comment; reply to it.
        val like = list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<CheckBox>(R.id.cb_comment_like)
        like.performClick()
        // The count on the box reads 3 as soon as it is clicked, before the server is checked; the
        // wait below polls the comments until the first one has likeStatus 1.
        assertEquals("3", like.text.toString())
        await { call(ApiModel.api.circleComments(1, 1, 10, 1)).data!!.list[0].likeStatus == 1 }
        // Tapping the reply count aims the input at comment 1, so the reply sent below lands under
        // it and raises its replyCount from 5 to 6.
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.tv_reply_count).performClick()
        activity.findViewById<EditText>(R.id.et_reply).setText("我也觉得")
        activity.findViewById<TextView>(R.id.tv_send).performClick()
        await { (adapter.items.firstOrNull() as CircleComment?)?.replyCount == 6 }
        val replies: List<CircleCommentReply> = call(ApiModel.api.circleReplies(1, 1, 10, 1)).data!!.list
        assertEquals("我也觉得", replies.last().content)
        assertTrue(activity.findViewById<CheckBox>(R.id.cb_like).text.isNotEmpty())
    }
}
