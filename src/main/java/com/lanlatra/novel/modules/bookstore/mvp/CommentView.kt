package com.lanlatra.novel.modules.bookstore.mvp

import com.lanlatra.novel.modules.bookstore.bean.BookReviewBean
import com.lanlatra.novel.modules.bookstore.bean.CommentPage
import com.lanlatra.novel.sharebean.BookComment
import com.lanlatra.novel.sharebean.SimpleNovelBean
import lib.app.novel.modules.bookstore.presenter.BookStoreView

/**
 * The comment screens' callbacks (the detail tab, the comment lists, the rating dialog); each overrides those of
 * the calls it makes. Errors arrive through [BookStoreView.onError].
 */
interface CommentView : BookStoreView {

    /**
     * Called when a review starts being sent by submit.
     */
    fun onSubmitting(any: Any?) {}

    /**
     * Called once the submit has answered, before onPublishSuccess or onError.
     */
    fun onSubmitFinished(any: Any?) {}

    fun onPublishSuccess() {}

    /** The book's comment count. */
    fun onCommentCount(num: Int) {}

    /** A page of comments; [hasMore] false on the last page. */
    fun onCommentsLoaded(comments: List<BookComment>, hasMore: Boolean) {}

    /**
     * true when the comment was deleted; false leaves the list unchanged.
     */
    fun onDeleteComment(result: Boolean) {}

    fun onRecommendNovels(list: List<SimpleNovelBean>) {}

    fun onAuthorWorks(listAny: List<Any>) {}

    fun onRefreshComplete() {}

    /** A page of a comment's replies with the comment; null when the load failed. */
    fun onRepliesLoaded(page: CommentPage<BookComment.ReplyBean>?, pageIndex: Int) {}

    /** A reply was posted (null: it failed). */
    fun onReplied(reply: BookComment.ReplyBean?) {}

    /**
     * [reply] is the one given to deleteReply; [result] false when it was not deleted.
     */
    fun onReplyDeleted(reply: BookComment.ReplyBean, result: Boolean) {}

    /** A page of a user's reviews; null when the load failed. */
    fun onReviewsLoaded(reviews: BookReviewBean?, pageIndex: Int) {}
}
