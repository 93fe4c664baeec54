/*
 * Exercises the comment list, the reply screen, one user's review list and the rating dialog, each
 * opened through its ARouter route. Every test runs logged in. Results are checked on screen and
 * also by asking the server replacement again through ApiModel.api with call. call subscribes to
 * the Observable and idles the main looper until a response or an error comes back. Rows are laid
 * out with rows and picked by the exact text they show, so the tests depend on the comment strings
 * in the server data. The last test checks the BookCommentUtils like helpers without any screen.
 */
package com.lanlatra.novel.modules.bookstore.ui.comment

import android.text.Spanned
import android.text.style.ClickableSpan
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.bean.User
import com.lanlatra.novel.modules.bookstore.ui.DetailTestSupport
import com.lanlatra.novel.modules.bookstore.ui.DetailTestSupport.await
import com.lanlatra.novel.modules.bookstore.ui.DetailTestSupport.launch
import com.lanlatra.novel.modules.bookstore.ui.DetailTestSupport.rows
import com.lanlatra.novel.modules.bookstore.ui.DetailTestSupport.started
import com.lanlatra.novel.modules.bookstore.ui.DetailTestSupport.texts
import com.lanlatra.novel.modules.bookstore.ui.dialog.BookCommentReviewBottomDialog
import com.lanlatra.novel.modules.bookstore.util.BookCommentUtils
import com.lanlatra.novel.modules_bookstore.R
import com.lanlatra.novel.sharebean.BookComment
import com.lanlatra.novel.sharebean.NovelDetail
import com.lanlatra.repository.ApiModel
import com.lanlatra.repository.bean.ApiResponse
import io.reactivex.rxjava3.core.Observable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The comment screens and the rating dialog from the app's routes, against the server replacement. */
@RunWith(RobolectricTestRunner::class)
class CommentScreensTest {

    @Before
    fun start() {
        var done = false
        User.login("reader01", "123456") { _, _ -> done = true }
        await { done }
    }

    /**
     * Only the id and title are filled. The screens take this NovelDetail as their parcelled
     * book_detail extra.
     */
    private fun book(id: Long) = NovelDetail().apply { this.id = id; title = "星河剑主" }

    /** The server's answer to [load] (delivered on the main thread, so the looper runs while waiting). */
    private fun <T> call(load: () -> Observable<ApiResponse<T>>): ApiResponse<T> {
        var response: ApiResponse<T>? = null
        // An error becomes an ApiResponse with code -1 and the throwable's message, so the wait
        // also ends on a failed call instead of timing out.
        load().subscribe({ response = it }, { response = ApiResponse(-1, it.message) })
        await { response != null }
        return response!!
    }

    @Test
    fun commentListLikesReportsAndDeletesOwn() {
        val activity = launch<CommentListActivity>(started(ARouter.getInstance().build("/comment/list").withParcelable("book_detail", book(1001))))
        val list = activity.findViewById<RecyclerView>(R.id.rv_list)
        await { list.adapter!!.itemCount == 3 } // two comments and the footer
        assertEquals("全部点评（2）", activity.findViewById<TextView>(R.id.tv_title).text.toString())

        // reader01 likes reader02's comment: offline the box goes back; online the like is sent.
        val other = rows(list).first { texts(it).contains("断剑出鞘那一章写得太燃了，追更中。") }
        val like = other.findViewById<CheckBox>(R.id.cb_comment_like)
        // The first click happens with no network the app counts as connected, so the box unchecks
        // and a toast appears. connectNetwork lets the second click reach the server.
        like.performClick()
        assertFalse(like.isChecked)
        assertEquals("网络异常，请稍后重试", ShadowToast.getTextOfLatestToast())
        DetailTestSupport.connectNetwork()
        like.performClick()
        // Repeats the same comments request until comment 1 comes back with likeState 1, so the
        // like is confirmed on the server and not just on screen.
        await { call { ApiModel.api.comments(1001, 1, 20, "new", 1) }.data!!.list!!.first { it.id == 1 }.likeState == 1 }
        // The like count is read again from the same row, and after one like it reads "1".
        assertEquals("1", other.findViewById<CheckBox>(R.id.cb_comment_like).text.toString())

        // Own comment: delete through the menu.
        val own = rows(list).first { texts(it).contains("设定扎实，节奏稍慢。") }
        // The delete control is gone on the other user's comment and visible on the logged-in
        // user's own one.
        assertEquals(android.view.View.GONE, other.findViewById<TextView>(R.id.tv_delete).visibility)
        assertEquals(android.view.View.VISIBLE, own.findViewById<TextView>(R.id.tv_delete).visibility)
        own.findViewById<TextView>(R.id.tv_delete).performClick()
        // Delete opens a menu dialog, and its first item under ll_menu confirms.
        ShadowDialog.getLatestDialog().findViewById<android.view.ViewGroup>(com.lanlatra.basic.R.id.ll_menu).getChildAt(0).performClick()
        // After the deletion the adapter holds one comment plus the footer and the title count
        // drops to 1. The server total becomes 1, and the activity has set RESULT_OK.
        await { list.adapter!!.itemCount == 2 }
        assertEquals("全部点评（1）", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        assertEquals(1, call { ApiModel.api.comments(1001, 1, 20, "new", 1) }.data!!.total)
        assertEquals(android.app.Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(activity).resultCode)
    }

    @Test
    fun subCommentScreenRepliesAndDeletesTheReply() {
        // The parcelled comment is fetched from the server, so it matches the data the reply
        // screen loads.
        val comment = call { ApiModel.api.comments(1001, 1, 20, "new", 1) }.data!!.list!!.first { it.id == 1 }
        val activity = launch<SubCommentListActivity>(started(ARouter.getInstance().build("/comment/sublist").withParcelable("comment", comment)))
        val list = activity.findViewById<RecyclerView>(R.id.rv_list)
        await { list.adapter!!.itemCount == 3 } // the comment, one reply, the footer
        activity.findViewById<EditText>(R.id.et_reply).setText("我也觉得")
        // Sending adds a row, taking the count from 3 to 4, and raises the server's reply total
        // for comment 1 to 2.
        activity.findViewById<TextView>(R.id.tv_send).performClick()
        await { list.adapter!!.itemCount == 4 }
        assertEquals(2, call { ApiModel.api.subComments(1, 1, 20, 1) }.data!!.total)

        val reply = rows(list).first { texts(it).contains("我也觉得") }
        // The delete goes through the same menu dialog as on the comment list, and the list
        // returns to three items.
        reply.findViewById<TextView>(R.id.tv_delete).performClick()
        ShadowDialog.getLatestDialog().findViewById<android.view.ViewGroup>(com.lanlatra.basic.R.id.ll_menu).getChildAt(0).performClick()
        await { list.adapter!!.itemCount == 3 }
    }

    @Test
    fun aRepliesAtNameOpensTheRepliedUsersReviews() {
        // reader02 answers reader01's reply; the @name in that answer is reader01's.
        call { ApiModel.api.replyComment(2, 1, 1, "剑意那段确实好") }
        val comment = call { ApiModel.api.comments(1001, 1, 20, "new", 1) }.data!!.list!!.first { it.id == 1 }
        val activity = launch<SubCommentListActivity>(started(ARouter.getInstance().build("/comment/sublist").withParcelable("comment", comment)))
        val list = activity.findViewById<RecyclerView>(R.id.rv_list)
        await { list.adapter!!.itemCount == 4 }
        // The answer's content must hold exactly one ClickableSpan, the @name; single() throws if
        // there are none or several. onClick is called directly rather than through a touch, and
        // it must start the reviews of user 1.
        val content = rows(list).first { row -> texts(row).any { it.endsWith("剑意那段确实好") } }.findViewById<TextView>(R.id.tv_content)
        (content.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java).single().onClick(content) }
        assertEquals(1, DetailTestSupport.nextStarted().getIntExtra("user_id", 0))
    }

    @Test
    fun reviewsShowTheirStates() {
        // user_id 2 opens that user's reviews. The title is built from the user's name, and rows
        // show each review's moderation state as text.
        val activity = launch<BookReviewActivity>(started(ARouter.getInstance().build("/comment/book_review").withInt("user_id", 2).withString("comment", "1")))
        val list = activity.findViewById<RecyclerView>(R.id.rv_list)
        await { list.adapter!!.itemCount == 5 } // four reviews and the footer
        val shown = rows(list).flatMap { texts(it) }
        assertTrue(shown.contains("审核中"))
        assertTrue(shown.contains("审核不通过"))
        assertEquals("晚风的点评", activity.findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun ratingDialogSubmitsTheReviewWithItsStarTip() {
        val activity = launch<CommentListActivity>(started(ARouter.getInstance().build("/comment/list").withParcelable("book_detail", book(1003))))
        // The first create returns a dialog. While it is showing, a second create for the same
        // activity returns null.
        val dialog = BookCommentReviewBottomDialog.create(activity, book(1003), 4f)!!
        dialog.show()
        assertNull(BookCommentReviewBottomDialog.create(activity, book(1003), 3f))
        // A rating of 4 stars shows the tip "值得一看".
        assertEquals("值得一看", dialog.findViewById<TextView>(R.id.tv_star_tips)!!.text.toString())
        dialog.findViewById<EditText>(R.id.et_comment)!!.setText("夜色写得好")
        dialog.findViewById<android.view.View>(R.id.tv_submit)!!.performClick()
        // Submitting sets published and dismisses the dialog. Book 1003's server detail then
        // records this user's review with rank 4 and the typed text.
        await { dialog.published && !dialog.isShowing }
        val detail = call { ApiModel.api.bookDetail("1003", 1) }.data!!
        assertEquals(1, detail.comment_user_has)
        assertEquals(4f, detail.comment_rank, 0f)
        assertEquals("夜色写得好", detail.comment_content)
    }

    @Test
    fun likeRules() {
        // likeFlag returns 2 for a comment already liked and 1 for a fresh BookComment.
        // formatLikeCount shows "赞" for zero, and 12345 becomes "1.2万", the count in units of ten
        // thousand with one decimal.
        val liked = BookComment().apply { likeState = 1; likeCount = 0 }
        assertEquals(2, BookCommentUtils.likeFlag(liked))
        assertEquals(1, BookCommentUtils.likeFlag(BookComment()))
        assertEquals("赞", BookCommentUtils.formatLikeCount(0))
        assertEquals("1.2万", BookCommentUtils.formatLikeCount(12345))
    }
}
