/*
 * Shows one comment as a header over its paged replies, all through BookCommentPresenter. Each
 * onRepliesLoaded also swaps the header for the server's copy of the comment. replyTo remembers
 * the reply row tapped last, and send uses it as the parent id: 0 means a reply to the comment
 * itself. A posted reply or a deleted reply sets RESULT_OK and reloads from page 1. A like sets
 * RESULT_OK only when it succeeds.
 */
package com.lanlatra.novel.modules.bookstore.ui.comment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanlatra.basic.activity.BaseActivity
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.util.showToast
import com.lanlatra.novel.modules.bookstore.adapter.BookSubCommentListRvAdapter
import com.lanlatra.novel.modules.bookstore.bean.CommentPage
import com.lanlatra.novel.modules.bookstore.mvp.BookCommentPresenter
import com.lanlatra.novel.modules.bookstore.mvp.CommentView
import com.lanlatra.novel.modules_bookstore.R
import com.lanlatra.novel.sharebean.BookComment

/**
 * /comment/sublist: a comment (extra comment) with its replies, paged. The box at the bottom replies to the
 * comment, or to the reply whose row was tapped; like the comment and replies, the report menu, delete one's
 * own replies. Any change sets RESULT_OK.
 */
class SubCommentListActivity : BaseActivity(R.layout.activity_comment_list), CommentView {

    /**
     * Replaced by the comment that comes back with each page, so the header always shows the
     * latest copy.
     */
    private lateinit var comment: BookComment
    private val presenter = BookCommentPresenter(this)
    private lateinit var adapter: BookSubCommentListRvAdapter
    private lateinit var replyEdit: EditText
    /**
     * Null means a reply goes to the comment. onReplied clears it after each posted reply.
     */
    private var replyTo: BookComment.ReplyBean? = null
    private var page = 1
    private var requestedPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        // Without the extra an empty BookComment is used, and its id drives every request.
        comment = intent.getParcelableExtra("comment") ?: BookComment()
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.detail_sub_comment_title)
        findViewById<View>(R.id.tv_publish).visibility = View.GONE
        findViewById<View>(R.id.ib_back).setOnClickListener { onBackPressed() }
        replyEdit = findViewById(R.id.et_reply)
        findViewById<View>(R.id.tv_send).setOnClickListener { send() }
        val list = findViewById<RecyclerView>(R.id.rv_list)
        adapter = BookSubCommentListRvAdapter(comment) { reply ->
            replyTo = reply
            replyEdit.hint = getString(R.string.detail_reply_to, reply.nickname)
        }
        // The header is inflated against the list without being attached, so it takes the
        // RecyclerView's layout params.
        adapter.setHeaderHolder(CommonViewHolder(LayoutInflater.from(this).inflate(R.layout.item_sub_comment_list_header, list, false)))
        adapter.onLikeChanged = { target ->
            when (target) {
                // The header has already switched its state: 1 liked, 2 not.
                is BookComment -> presenter.likeComment(target.id, target.likeState) { ok -> onLiked(ok) }
                is BookComment.ReplyBean -> presenter.likeReply(target.id, target.likeState) { ok -> onLiked(ok) }
            }
        }
        adapter.onReport = { id, type, content -> presenter.reportComment(id, type, content) }
        // The reply object itself goes to the presenter, and onReplyDeleted gets it back with the
        // outcome.
        adapter.onDeleteReply = { presenter.deleteReply(it) }
        adapter.setOnLoadMoreListener { load(page + 1) }
        list.adapter = adapter
        load(1)
    }

    private fun onLiked(ok: Boolean) {
        // Shared by the comment's and the replies' likes. A failed like only shows a toast, and
        // the row keeps its switched state.
        if (ok) setResult(Activity.RESULT_OK) else showToast("点赞失败")
    }

    private fun load(page: Int) {
        requestedPage = page
        presenter.loadReplies(comment.id, page)
    }

    private fun send() {
        // The login check comes before any request, and the typed text stays in the box.
        if (!User.isLogin()) {
            showToast("请先登录")
            return
        }
        val text = replyEdit.text.toString().trim()
        // Text that is only whitespace trims to "" and is not sent.
        if (text.isEmpty()) return
        // With no row tapped the parent id is 0, which makes this a reply to the comment.
        presenter.reply(comment.id, replyTo?.id ?: 0, text)
    }

    override fun onRepliesLoaded(page: CommentPage<BookComment.ReplyBean>?, pageIndex: Int) {
        // Null means the load failed. The header, the list and page stay unchanged.
        page ?: return
        page.comment?.let {
            // The new copy keeps the bookId the screen already had before it becomes the header.
            it.bookId = comment.bookId
            comment = it
            adapter.setComment(it)
            adapter.getHeaderHolder()?.let { header -> adapter.bindHeader(header) }
        }
        if (requestedPage == 1) adapter.replaceAll(page.list.orEmpty()) else adapter.addAll(page.list.orEmpty())
        this.page = requestedPage
        // Redraws the whole list, so the rebound header shows along with the rows.
        adapter.notifyDataSetChanged()
        val footer = adapter.loadMoreViewHolder()
        footer.setLoadingState(false)
        if (page.isLastPage) footer.showIdle() else footer.showLoading()
    }

    override fun onReplied(reply: BookComment.ReplyBean?) {
        // On failure the box keeps its text and target, so the same reply can be sent again.
        reply ?: return
        replyEdit.setText("")
        replyEdit.hint = getString(R.string.detail_reply_hint)
        replyTo = null
        setResult(Activity.RESULT_OK)
        // Reloading page 1 puts the new reply into the list with fresh data.
        load(1)
    }

    override fun onReplyDeleted(reply: BookComment.ReplyBean, result: Boolean) {
        if (!result) return
        setResult(Activity.RESULT_OK)
        load(1)
    }

    override fun onError(throwable: Throwable?, payload: Any?) {
        showToast(throwable?.message ?: getString(R.string.request_network_default_error_msg))
    }
}
