/*
 * Shows one post and its comment list. It pages comments with its own page counter, and pages each
 * comment's extra replies with that comment's CircleCommentReplyMore. The reply target comes from
 * the adapter's reply listener and is cleared after a send. Any change that succeeds reloads the
 * post and its comments, then tells the feed.
 */
package cn.a.comic.circle.detail

import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import cn.a.comic.api.circle.bean.CircleComment
import cn.a.comic.api.circle.bean.CircleCommentReply
import cn.a.comic.api.circle.bean.CircleContentBean
import cn.a.comic.circle.contract.CircleDetailPresenter
import cn.a.comic.home.adapter.recycler.CircleCommentRvAdapter
import com.hwangjr.rxbus.RxBus
import com.lanlatra.basic.activity.BaseActivity
import com.lanlatra.basic.util.ToastUtils
import com.lanlatra.basic.widget.BaseRecyclerView
import com.lanlatra.novel.modules_index.R

/**
 * The post detail (/index/circle_content_detail, extras extra_circle_content_to_detail and
 * extra_circle_content_topic_name): the post with its like box, then its comments through
 * [CircleCommentRvAdapter] (replies, "more replies", paging), and a reply box at the bottom.
 * A change to the post's like or comment count is posted on refresh_circle_page_list_status.
 */
class CircleContentDetailActivity : BaseActivity(R.layout.activity_circle_content_detail) {

    private val presenter = CircleDetailPresenter()
    private lateinit var post: CircleContentBean
    /**
     * The next comment page to ask for. It goes up only after a successful load, so a failed page
     * is asked for again.
     */
    private var page = 1
    /**
     * The reply target. Both values null means a comment on the post itself.
     */
    private var replyComment: CircleComment? = null
    private var replyTo: CircleCommentReply? = null

    val adapter = CircleCommentRvAdapter({ comment, reply ->
        if (comment != null) presenter.likeComment("comment", comment.id, comment.likeStatus)
        if (reply != null) presenter.likeComment("reply", reply.id, reply.likeStatus)
    }, this)

    private val likeBox by lazy(LazyThreadSafetyMode.NONE) { findViewById<CheckBox>(R.id.cb_like) }
    private val replyEdit by lazy(LazyThreadSafetyMode.NONE) { findViewById<EditText>(R.id.et_reply) }

    override fun isStatusLayoutEnabled(): Boolean = false

    override fun attachViewAssistant() {
        super.attachViewAssistant()
        // If the extra is missing, an empty post with id 0 is used, and every request then goes
        // out with id 0.
        post = intent.getParcelableExtra(EXTRA_POST) ?: CircleContentBean()
        // The topic name is shown with a "#" in front; a missing name leaves the text null.
        findViewById<TextView>(R.id.tv_topic).text = intent.getStringExtra(EXTRA_TOPIC_NAME)?.let { "#$it" }
        showPost(post)
        likeBox.setOnClickListener {
            // By the time the click listener runs, the box has already toggled, so checked sends 1
            // (like) and unchecked sends 2. The server's copy of the post then replaces the one on
            // screen.
            presenter.likePost(post.id, if (likeBox.isChecked) 1 else 2) { showPost(it); notifyFeed() }
        }
        findViewById<BaseRecyclerView>(R.id.rv_comments).adapter = adapter
        adapter.setReplyListener { comment, reply ->
            replyComment = comment
            replyTo = reply
            // The hint uses the reply author's nickname, falls back to the comment author's, and
            // is empty if neither exists.
            replyEdit.hint = "回复 ${reply?.nickname ?: comment?.nickname ?: ""}"
            replyEdit.requestFocus()
        }
        adapter.setDeleteListener { comment, reply ->
            val kind = if (reply != null) "reply" else "comment"
            // When no reply is given, this depends on the adapter passing a comment, because that
            // comment's id is forced non-null.
            presenter.delete(kind, reply?.id ?: comment!!.id) { reload() }
        }
        adapter.setReportCallback { id, reasonId, _, isReply ->
            presenter.report(if (isReply) "reply" else "comment", id, reasonId) { ToastUtils.show(this, "举报成功") }
        }
        adapter.setMoreListener { more ->
            more.loading = true
            // This comment's own page counter is used. On success the first page creates replyList
            // and later pages append to it. For example, page 1 fills the list and sets page to 2.
            // isLoadEnd follows the server's last-page flag.
            presenter.loadReplies(more.comment, more.page, REPLY_PAGE_SIZE) { result ->
                more.loading = false
                if (result != null) {
                    (more.replyList ?: ArrayList<CircleCommentReply>().also { more.replyList = it }).addAll(result.list)
                    more.page++
                    more.isLoadEnd = result.isLastPage
                }
                // The list is redrawn even after a failure, so the "more" row leaves its loading
                // state.
                adapter.setDirty(true)
                adapter.notifyDataSetChanged()
            }
        }
        adapter.setOnLoadMoreListener { loadComments() }
        findViewById<TextView>(R.id.tv_send).setOnClickListener { send() }
        loadComments()
    }

    private fun showPost(bean: CircleContentBean) {
        post = bean
        findViewById<TextView>(R.id.tv_nickname).text = bean.member.nickname
        findViewById<TextView>(R.id.tv_content).text = bean.content
        likeBox.isChecked = bean.likeStatus == 1
        likeBox.text = bean.likeCount.toString()
    }

    /** The next page of comments (page 1 replaces the list). */
    private fun loadComments() {
        presenter.loadComments(post.id, page, COMMENT_PAGE_SIZE, { result ->
            if (page == 1) adapter.replaceAll(result.list) else adapter.appendComments(result.list)
            page++
            if (result.isLastPage) adapter.newLoadMoreViewHolder().showIdle() else adapter.newLoadMoreViewHolder().showLoading()
        }, { if (!adapter.isEmpty) adapter.newLoadMoreViewHolder().showError() })
    }

    /** Sends the reply box's text to the post, or to the comment or reply picked with "回复". */
    private fun send() {
        // Text that is only whitespace trims to empty, and nothing is sent.
        val content = replyEdit.text.toString().trim()
        if (content.isEmpty()) return
        presenter.reply(post.id, replyComment, replyTo, content) {
            replyEdit.setText("")
            // Clearing the target makes the next send a comment on the post again.
            replyComment = null
            replyTo = null
            reload()
        }
    }

    /** Reloads the post and its comments from page 1, and tells the feed. */
    private fun reload() {
        page = 1
        // The load-more footer is reset only when the list already has rows.
        if (!adapter.isEmpty) adapter.newLoadMoreViewHolder().reset()
        loadComments()
        presenter.loadPost(post.id) { showPost(it); notifyFeed() }
    }

    private fun notifyFeed() {
        // The current post object is what gets posted, so the feed receives the latest counts
        // after showPost.
        RxBus.get().post("refresh_circle_page_list_status", post)
    }

    companion object {
        const val EXTRA_POST = "extra_circle_content_to_detail"
        const val EXTRA_TOPIC_NAME = "extra_circle_content_topic_name"
        const val COMMENT_PAGE_SIZE = 10
        const val REPLY_PAGE_SIZE = 10
    }
}
