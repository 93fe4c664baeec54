package cn.a.comic.circle.contract

import cn.a.comic.api.circle.bean.CircleComment
import cn.a.comic.api.circle.bean.CircleCommentReply
import cn.a.comic.api.circle.bean.CircleContentBean
import cn.a.comic.api.circle.bean.CirclePage
import com.lanlatra.basic.util.ToastUtils
import com.lanlatra.repository.ApiModel
import lib.app.context.AppContext

/** A post's detail on the server: the post, its comments and replies, likes, replies, reports, deletes. */
class CircleDetailPresenter {

    /** A failure shows the server's message (or the error's). */
    private val fail: (Throwable) -> Unit = { ToastUtils.show(AppContext.get(), it.message ?: "") }

    fun loadPost(id: Int, callback: (CircleContentBean) -> Unit) {
        // A success without data calls nothing.
        request(ApiModel.api.circlePost(id, currentUserId()), { it?.let(callback) }, fail)
    }

    fun likePost(id: Int, likeStatus: Int, callback: (CircleContentBean) -> Unit) {
        // The callback expects the updated post as the like call's data; without data nothing is
        // called.
        request(ApiModel.api.circleLike(id, currentUserId(), likeStatus), { it?.let(callback) }, fail)
    }

    /** A page of comments; each reply knows its comment. [onFailure] lets the list show the error. */
    fun loadComments(postId: Int, page: Int, size: Int, callback: (CirclePage<CircleComment>) -> Unit, onFailure: () -> Unit) {
        request(ApiModel.api.circleComments(postId, page, size, currentUserId()), { result ->
            val comments = result ?: CirclePage()
            // Inline replies arrive without their comment. Each one is linked here so that comment
            // is set before any row reads it.
            comments.list.forEach { comment -> comment.replies.forEach { it.comment = comment } }
            // The callback always gets a page; missing data gives an empty last page.
            callback(comments)
        }, { fail(it); onFailure() })
    }

    fun loadReplies(comment: CircleComment, page: Int, size: Int, callback: (CirclePage<CircleCommentReply>?) -> Unit) {
        request(ApiModel.api.circleReplies(comment.id, page, size, currentUserId()), { result ->
            result?.list?.forEach { it.comment = comment }
            // null on failure, as well as the toast, lets the caller clear its loading state.
            callback(result)
        }, { fail(it); callback(null) })
    }

    fun likeComment(kind: String, id: Int, likeStatus: Int) {
        request(ApiModel.api.circleCommentLike(kind, id, currentUserId(), likeStatus), {}, fail)
    }

    /** Comments on the post (comment null) or replies under [comment] to [replyTo]. */
    fun reply(postId: Int, comment: CircleComment?, replyTo: CircleCommentReply?, content: String, onSuccess: () -> Unit) {
        // 0 means none. 0 and 0 comment on the post; a comment id with replyTo 0 answers that
        // comment itself.
        request(ApiModel.api.circleComment(postId, comment?.id ?: 0, replyTo?.id ?: 0, currentUserId(), content),
            { onSuccess() }, fail)
    }

    fun report(kind: String, id: Int, reasonId: Int, onSuccess: () -> Unit) {
        request(ApiModel.api.circleReport(kind, id, reasonId, currentUserId()), { onSuccess() }, fail)
    }

    fun delete(kind: String, id: Int, onSuccess: () -> Unit) {
        request(ApiModel.api.circleCommentDelete(kind, id, currentUserId()), { onSuccess() }, fail)
    }
}
