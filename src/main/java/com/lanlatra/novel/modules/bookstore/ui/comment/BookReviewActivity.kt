/*
 * Shows one user's reviews through BookCommentPresenter, which answers in onReviewsLoaded,
 * onDeleteComment and onError. page is the last page shown and requestedPage the one in flight.
 * onReviewsLoaded uses requestedPage to replace the list for page 1 or append for later pages, and
 * only then makes it the current page. A successful like or delete, or a 102 result with
 * RESULT_OK, sets RESULT_OK. A delete or such a result also reloads from page 1.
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
import com.lanlatra.novel.modules.bookstore.adapter.BookReviewRvAdapter
import com.lanlatra.novel.modules.bookstore.bean.BookReviewBean
import com.lanlatra.novel.modules.bookstore.mvp.BookCommentPresenter
import com.lanlatra.novel.modules.bookstore.mvp.CommentView
import com.lanlatra.novel.modules_bookstore.R

/**
 * /comment/book_review: a user's reviews (extra user_id; comment, the review the user came from, as an Int or a
 * String) with their review state and books, paged; like, delete one's own. Any change sets RESULT_OK.
 */
class BookReviewActivity : BaseActivity(R.layout.activity_comment_list), CommentView {

    private val presenter = BookCommentPresenter(this)
    private lateinit var adapter: BookReviewRvAdapter
    private var userId = 0
    private var page = 1
    /**
     * Set by load before each request, so onReviewsLoaded knows whether its page replaces or
     * extends the list.
     */
    private var requestedPage = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        // A numeric extra is used as is, and a String is parsed: "42" gives 42. Anything
        // unreadable or missing gives 0.
        userId = (intent.extras?.get("user_id") as? Number)?.toInt() ?: intent.extras?.get("user_id")?.toString()?.toIntOrNull() ?: 0
        super.onCreate(savedInstanceState)
        findViewById<TextView>(R.id.tv_title).text = getString(R.string.detail_review_title)
        findViewById<View>(R.id.tv_publish).visibility = View.GONE
        findViewById<View>(R.id.ll_reply).visibility = View.GONE
        findViewById<View>(R.id.ib_back).setOnClickListener { onBackPressed() }
        // Flag 1 likes and flag 2 unlikes, following CommentPresenter.likeComment. On failure only
        // a toast shows, and the row keeps its switched state.
        adapter = BookReviewRvAdapter { review ->
            // The row has already switched its state: 1 liked, 0 not.
            presenter.likeComment(review.getId(), if (review.getIsLike() == 1) 1 else 2) { ok ->
                if (ok) setResult(Activity.RESULT_OK) else showToast("点赞失败")
            }
        }
        adapter.setUserId(userId)
        // The comment id and the novel id go to deleteComment with the book id first. The middle
        // argument is not used.
        adapter.setOnDeleteListenerValue { commentId, _, novelId -> presenter.deleteComment(novelId, commentId) }
        // page only changes in onReviewsLoaded, so a load that failed is retried for the same
        // page.
        adapter.setOnLoadMoreListener { load(page + 1) }
        findViewById<RecyclerView>(R.id.rv_list).adapter = adapter
        load(1)
    }

    private fun load(page: Int) {
        requestedPage = page
        presenter.loadReviews(userId, page)
    }

    override fun onReviewsLoaded(reviews: BookReviewBean?, pageIndex: Int) {
        // A null result means the load failed. The list, the title and page all stay as they were.
        reviews ?: return
        adapter.setUserInfo(reviews.nickname.orEmpty(), reviews.avatar.orEmpty())
        // The nickname goes in front of the review title. A leading "TA" in that title is dropped
        // so the nickname takes its place.
        findViewById<TextView>(R.id.tv_title).text = "${reviews.nickname.orEmpty()}${getString(R.string.detail_review_title).removePrefix("TA")}"
        if (requestedPage == 1) adapter.replaceAll(reviews.list.orEmpty()) else adapter.addAll(reviews.list.orEmpty())
        page = requestedPage
        val footer = adapter.loadMoreViewHolder()
        // The footer's loading flag is cleared, then it shows idle on the last page or loading for
        // the next one.
        footer.setLoadingState(false)
        if (reviews.isLastPage) footer.showIdle() else footer.showLoading()
    }

    override fun onDeleteComment(result: Boolean) {
        if (!result) return
        setResult(Activity.RESULT_OK)
        // Reloading page 1 replaces the whole list instead of removing a single row.
        load(1)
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
}
