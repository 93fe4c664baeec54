package cn.a.comic.api.circle.bean

/** Like state shared by comments and replies (1 liked, 2 not). */
interface CircleCommentLikeable {
    /**
     * 1 liked, 2 not; anything else counts as not liked when the detail's post is shown.
     */
    var likeStatus: Int
    var likeCount: Int
}

/** The supertype of the rows that show a reply. */
open class CircleSimpleCommentReply

/** A comment on a post, with its first [replies] inline and its "more replies" row state. */
class CircleComment(
    var id: Int = 0,
    var postId: Int = 0,
    var content: String = "",
    override var likeCount: Int = 0,
    override var likeStatus: Int = 2,
    var createTime: Long = 0,
    var replyCount: Int = 0,
    var user: CircleMember = CircleMember(),
    var cartoon: CircleCartoon = CircleCartoon(),
    var replies: MutableList<CircleCommentReply> = ArrayList()
) : CircleCommentLikeable {
    /**
     * Shortcuts to the author, so rows need not reach into user.
     */
    val userId: Int get() = user.id
    val nickname: String? get() = user.nickname
    val avatar: String? get() = user.avatar

    /** Not sent by the server: made on first use and kept with the comment. */
    @Transient
    private var more: CircleCommentReplyMore? = null

    /**
     * Made once per comment and reused, so its paging and expansion state survives rebinding. The
     * field is transient, so Gson neither reads nor writes it.
     */
    val replyMore: CircleCommentReplyMore
        get() = more ?: CircleCommentReplyMore(this).also { more = it }
}

/** A reply to a comment; [replyTo] is the user answered, null for a reply to the comment itself. */
class CircleCommentReply(
    var id: Int = 0,
    var content: String = "",
    override var likeCount: Int = 0,
    override var likeStatus: Int = 2,
    var createTime: Long = 0,
    var user: CircleMember = CircleMember(),
    var replyTo: CircleMember? = null
) : CircleSimpleCommentReply(), CircleCommentLikeable {
    /**
     * Shortcuts to the author, so rows need not reach into user.
     */
    val userId: Int get() = user.id
    val nickname: String? get() = user.nickname
    val avatar: String? get() = user.avatar

    /** The comment replied under; set when the reply is put into a comment. */
    @Transient
    lateinit var comment: CircleComment
}

/**
 * The "more replies" row of a comment: the replies paged in ([replyList]), those kept while
 * collapsed ([replyListCache] from [cacheOff]), and where its rows sit in the flat list.
 */
class CircleCommentReplyMore(val comment: CircleComment) {
    /**
     * Set from the last loaded reply page's isLastPage.
     */
    var isLoadEnd = false
    var replyListCache: List<CircleCommentReply>? = null
    var cacheOff = 0
    /**
     * Null until the first reply page arrives; from then on replyCount counts this list instead of
     * comment.replies.
     */
    var replyList: MutableList<CircleCommentReply>? = null
    var expansion = false
    var expansioned = false
    /**
     * -1 until the rows have a place in the flat list.
     */
    var firstReplyPosition = -1
    var commentPosition = -1
    var loading = false

    /** The next page the host asks the server for. */
    var page = 1

    /** The reply rows shown while expanded. */
    val replyCount: Int
        get() = (replyList ?: comment.replies).size
}
