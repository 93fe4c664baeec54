package com.lanlatra.novel.modules.bookstore.mvp

/** The comment calls: load, like, report (the "more" menu), delete, replies, a user's reviews, rate a book. */
interface CommentPresenter {

    /** A page of a book's comments, sort "hot" or "new" → onCommentsLoaded + onCommentCount. */
    fun loadComments(bookId: Long, page: Int, size: Int, sort: String, reload: Boolean)

    /** Likes (flag 1) or unlikes (flag 2) a comment; [callback] tells whether it worked. */
    fun likeComment(commentId: Int, flag: Int, callback: (Boolean) -> Unit)

    /** Likes (flag 1) or unlikes (flag 0) a reply. */
    fun likeReply(replyId: Int, flag: Int, callback: (Boolean) -> Unit)

    /** The "more" menu's action [type] (a report reason) on a comment or reply with its text. */
    fun reportComment(commentId: Int, type: Int, content: String?)

    /** Deletes the user's own comment → onDeleteComment. */
    fun deleteComment(bookId: Long, commentId: Int)

    /** A page of a comment's replies → onRepliesLoaded. */
    fun loadReplies(commentId: Int, page: Int)

    /** Replies to a comment, or to one of its replies ([parentId]) → onReplied. */
    fun reply(commentId: Int, parentId: Int, content: String)

    /** Deletes the user's own reply → onReplyDeleted. */
    fun deleteReply(reply: com.lanlatra.novel.sharebean.BookComment.ReplyBean)

    /** A page of a user's reviews → onReviewsLoaded. */
    fun loadReviews(userId: Int, page: Int)

    /** Rates a book with a review → onSubmitting, onSubmitFinished, then onPublishSuccess or onError. */
    fun submit(bookId: Long, content: String, mark: Float)
}
