/*
 * Lists one book's comments through BookCommentPresenter, newest first, PAGE_SIZE at a time.
 * onCommentsLoaded replaces or appends depending on requestedPage, then commits it as page.
 * onCommentCount shows the total and stores it so a delete can lower it. The deleted row waits in
 * pendingDelete until onDeleteComment reports the outcome. A like, report, delete, publish or 102
 * result goes through the presenter or the dialog, and the ones that change data set RESULT_OK.
 */
package com.lanlatra.novel.modules.bookstore.ui.comment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanlatra.basic.activity.BaseActivity
import com.lanlatra.basic.util.showToast
import com.lanlatra.novel.modules.bookstore.adapter.BookCommentListRvAdapter
import com.lanlatra.novel.modules.bookstore.mvp.BookCommentPresenter
import com.lanlatra.novel.modules.bookstore.mvp.CommentView
import com.lanlatra.novel.modules.bookstore.ui.dialog.BookCommentReviewBottomDialog
import com.lanlatra.novel.modules_bookstore.R
import com.lanlatra.novel.sharebean.BookComment
import com.lanlatra.novel.sharebean.NovelDetail

/**
 * /comment/list: all comments of a book (extra book_detail), newest first, paged; like, the report menu,
 * delete one's own, a row opens its replies, "写点评" the rating dialog. Any change sets RESULT_OK.
 */
class CommentListActivity : BaseActivity(R.layout.activity_comment_list), CommentView {

    private lateinit var detail: NovelDetail
    private val presenter = BookCommentPresenter(this)
    private lateinit var adapter: BookCommentListRvAdapter
    private var page = 1
    private var requestedPage = 1
    private var pendingDelete: BookComment? = null
    private var count = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        // Without the extra an empty NovelDetail is used, and its id is the one sent in every
        // request.
        detail = intent.getParcelableExtra("book_detail") ?: NovelDetail()
        super.onCreate(savedInstanceState)
        findViewById<View>(R.id.ll_reply).visibility = View.GONE
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.detail_comment_list_title)
        findViewById<View>(R.id.ib_back).setOnClickListener { onBackPressed() }
        findViewById<View>(R.id.tv_publish).setOnClickListener { publish() }
        // The row's new likeState goes out as the flag. A failure only shows a toast and leaves
        // the row switched.
        adapter = BookCommentListRvAdapter(detail.id) { comment ->
            // The row has already switched its state: 1 now liked (send a like), 2 not (send an unlike).
            presenter.likeComment(comment.id, comment.likeState) { ok -> if (!ok) showToast("点赞失败") }
        }
        adapter.reportListener = { id, type, content -> presenter.reportComment(id, type, content) }
        // onDeleteComment only reports a Boolean, so the row is kept here. This holds one row at a
        // time, and a later delete replaces it.
        adapter.deleteListener = { comment ->
            pendingDelete = comment
            presenter.deleteComment(detail.id, comment.id)
        }
        adapter.setOnLoadMoreListener { load(page + 1) }
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        load(1)
    }

    private fun publish() {
        // When create returns null the button does nothing. The book's comment_rank goes to the
        // dialog with the book.
        val dialog = BookCommentReviewBottomDialog.create(this, detail, detail.comment_rank) ?: return
        // Reloading happens on dismiss, and only when the dialog reports that a review was
        // published.
        dialog.setOnDismissListener {
            if (dialog.published) {
                setResult(Activity.RESULT_OK)
                load(1)
            }
        }
        dialog.show()
    }

    private fun load(page: Int) {
        requestedPage = page
        // Page 1 is sent with reload true, and later pages with false.
        presenter.loadComments(detail.id, page, PAGE_SIZE, "new", page == 1)
    }

    override fun onCommentsLoaded(comments: List<BookComment>, hasMore: Boolean) {
        if (requestedPage == 1) adapter.replaceAll(comments) else adapter.addAll(comments)
        page = requestedPage
        val footer = adapter.loadMoreViewHolder()
        footer.setLoadingState(false)
        if (hasMore) footer.showLoading() else footer.showIdle()
    }

    override fun onCommentCount(num: Int) {
        count = num
        // The count goes in full-width parentheses after the title, for example "（12）".
        findViewById<TextView>(R.id.tv_title).text = "${getString(R.string.detail_comment_list_title)}（$num）"
    }

    override fun onDeleteComment(result: Boolean) {
        val comment = pendingDelete
        // Cleared before the result is checked, so a failed delete does not leave a stale row for
        // the next answer.
        pendingDelete = null
        if (result && comment != null) {
            adapter.remove(comment)
            // The total drops locally without a reload: a count of 12 becomes 11 in the title.
            onCommentCount(count - 1)
            setResult(Activity.RESULT_OK)
        }
    }

    override fun onError(throwable: Throwable?, payload: Any?) {
        showToast(throwable?.message ?: getString(R.string.request_network_default_error_msg))
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 102 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK)
            load(1)
        }
    }

    companion object {
        /**
         * The number of comments asked for in each request.
         */
        const val PAGE_SIZE = 20
    }
}
