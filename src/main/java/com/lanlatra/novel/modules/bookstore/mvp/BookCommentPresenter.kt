/*
 * Turns each CommentPresenter call into one server request through request, attaching the current
 * user's id (0 when logged out), and reports back through the CommentView. Several failing calls
 * both send the view a null or false result, so it can end a loading state, and pass the error to
 * onError. Delete results carry the server's data, and submit wraps its request in onSubmitting
 * and onSubmitFinished.
 */
package com.lanlatra.novel.modules.bookstore.mvp

import com.lanlatra.novel.sharebean.BookComment
import com.lanlatra.repository.ApiModel

/** [CommentPresenter] on the server's comment paths; results go to [view] on the main thread. */
class BookCommentPresenter(private val view: CommentView) : CommentPresenter {

    override fun loadComments(bookId: Long, page: Int, size: Int, sort: String, reload: Boolean) {
        request(ApiModel.api.comments(bookId, page, size, sort, currentUserId()), {
            // More pages follow unless the server marks this page as the last; a null list is
            // shown as empty.
            view.onCommentsLoaded(it.list.orEmpty(), !it.isLastPage)
            view.onCommentCount(it.total)
        }, { view.onError(it, null) })
    }

    override fun likeComment(commentId: Int, flag: Int, callback: (Boolean) -> Unit) {
        request(ApiModel.api.likeComment(currentUserId(), commentId, null, flag), { callback(true) }, { callback(false) })
    }

    override fun likeReply(replyId: Int, flag: Int, callback: (Boolean) -> Unit) {
        // Replies send 1 for flag 1 and 2 for any other value, so flag 0 sends 2; comments pass
        // flag through unchanged.
        request(ApiModel.api.likeComment(currentUserId(), null, replyId, if (flag == 1) 1 else 2), { callback(true) }, { callback(false) })
    }

    override fun reportComment(commentId: Int, type: Int, content: String?) {
        request(ApiModel.api.reportComment(currentUserId(), commentId, type, content), {}, { view.onError(it, null) })
    }

    override fun deleteComment(bookId: Long, commentId: Int) {
        request(ApiModel.api.deleteComment(currentUserId(), commentId, null), { view.onDeleteComment(it) }, {
            view.onDeleteComment(false)
            view.onError(it, null)
        })
    }

    override fun loadReplies(commentId: Int, page: Int) {
        request(ApiModel.api.subComments(commentId, page, PAGE_SIZE, currentUserId()), { view.onRepliesLoaded(it, page) }, {
            view.onRepliesLoaded(null, page)
            view.onError(it, null)
        })
    }

    override fun reply(commentId: Int, parentId: Int, content: String) {
        request(ApiModel.api.replyComment(currentUserId(), commentId, parentId, content), { view.onReplied(it) }, {
            view.onReplied(null)
            view.onError(it, null)
        })
    }

    override fun deleteReply(reply: BookComment.ReplyBean) {
        request(ApiModel.api.deleteComment(currentUserId(), null, reply.id), { view.onReplyDeleted(reply, it) }, {
            view.onReplyDeleted(reply, false)
            view.onError(it, null)
        })
    }

    override fun loadReviews(userId: Int, page: Int) {
        request(ApiModel.api.userReviews(userId, page, PAGE_SIZE, currentUserId()), { view.onReviewsLoaded(it, page) }, {
            view.onReviewsLoaded(null, page)
            view.onError(it, null)
        })
    }

    override fun submit(bookId: Long, content: String, mark: Float) {
        // onSubmitting goes out before the request starts, and onSubmitFinished runs on both the
        // success and failure paths to end it.
        view.onSubmitting(null)
        request(ApiModel.api.submitComment(currentUserId(), bookId, content, mark), {
            view.onSubmitFinished(null)
            view.onPublishSuccess()
        }, {
            view.onSubmitFinished(null)
            view.onError(it, null)
        })
    }

    companion object {
        /**
         * The page size for replies and reviews; comments use the size the caller passes.
         */
        const val PAGE_SIZE = 20
    }
}
