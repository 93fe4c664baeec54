/*
 * Binds a load-more list of replies under one book comment, with position 0 showing the parent
 * comment as a header. The caller supplies the header holder through setHeaderHolder and fills it
 * with bindHeader. Until a header holder and at least one reply exist, the item count is 0. Reply
 * rows build their content text once and cache it in the reply's tag. Like clicks change the model
 * right away and then report through onLikeChanged. Reply, delete and report actions leave the
 * adapter only through onReplyListener, onDeleteReply and onReport.
 */
package com.lanlatra.novel.modules.bookstore.adapter

import android.app.Activity
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.CheckBox
import com.lanlatra.basic.R as BasicR
import com.lanlatra.basic.adapter.CommonLoadMoreViewHolder
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.basic.adapter.LoadMoreCommonRecyclerViewAdapter
import com.lanlatra.basic.adapter.LoadMoreViewHolder
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.widget.ClickableSpanTextView
import com.lanlatra.basic.widget.Star
import com.lanlatra.novel.modules_bookstore.R
import com.lanlatra.novel.sharebean.BookComment
import com.lanlatra.simple_skin_lib.R as SkinR
import com.lanlatra.basic.dialog.MenuDialog
import com.lanlatra.basic.drawable.WrapperDrawable
import com.lanlatra.basic.network.NetworkMonitor
import app.shared.basic.text.span.VerticalMarginSpan
import com.lanlatra.basic.util.ContextCompat
import app.basic.common.util.dp2px
import app.core.base.util.formatTime
import com.lanlatra.basic.util.DpUtil
import com.lanlatra.novel.theme.isNightMode
import app.shared.basic.util.showLogin
import com.lanlatra.basic.util.showToast
import com.lanlatra.novel.modules.bookstore.util.BookCommentUtils
import g.q.g.g.b.span.RoundBackgroundSpan
import framework.app.context.AppContextHolder
import com.alibaba.android.arouter.launcher.ARouter

/**
 * comment is the parent comment shown in the header. onReplyListener is called by
 * replyClickListener, but only for a reply whose status equals 1.
 */
class BookSubCommentListRvAdapter(
    private var comment: BookComment,
    private val onReplyListener: (BookComment.ReplyBean) -> Unit
) :
    LoadMoreCommonRecyclerViewAdapter<BookComment.ReplyBean>() {

    /**
     * Replaces the default load-more footer with a comment-specific layout.
     */
    override fun getLoadMoreLayoutRes(): Int {
        return R.layout.layout_comment_loadmore_footer
    }

    /**
     * The end marker is turned on only when the base holder is a CommonLoadMoreViewHolder; any
     * other holder type is returned unchanged.
     */
    override fun createLoadMoreViewHolder(parent: ViewGroup): LoadMoreViewHolder {
        return super.createLoadMoreViewHolder(parent).apply {
            if (this is CommonLoadMoreViewHolder) {
                setShowEnd(true)
            }
        }
    }

    /**
     * Only swaps the field and does not notify, so the header changes on screen only after
     * bindHeader runs again.
     */
    fun setComment(comment: BookComment) {
        this.comment = comment
    }

    /**
     * Fills the header views from comment. onBindViewHolder returns early for the header type, so
     * the caller must call this method itself.
     */
    fun bindHeader(holder: CommonViewHolder) {
        holder.loadImage(R.id.iv_head_img, comment.avatar) {
            centerCrop()
                .placeholder(
                    WrapperDrawable(
                        DpUtil.getDrawable(holder.itemView.context, BasicR.drawable.ic_default_head_img_blank2)
                    )
                )
        }
        // Both the avatar and the nickname open the same review screen, keyed by the comment id as
        // text.
        bindUserClick(
            holder,
            comment.userId,
            comment.id.toString(),
            R.id.iv_head_img
        )
        bindUserClick(
            holder,
            comment.userId,
            comment.id.toString(),
            R.id.tv_nickname
        )
        holder.setText(R.id.tv_nickname, comment.nickname)
        //内容
        holder.setText(R.id.tv_content, comment.content)
        //时间
        holder.setText(R.id.tv_last_update, formatTime(comment.createTime * 1000))
        //点赞
        val cbCommentLike = holder.findView<CheckBox>(R.id.cb_comment_like)
        cbCommentLike.text = BookCommentUtils.formatLikeCount(BookCommentUtils.getLikeCount(comment))
        // A like status of 1 means liked; every other value leaves the box unchecked.
        cbCommentLike.isChecked = BookCommentUtils.getLikeStatus(comment) == 1

        val star = holder.findView<Star>(R.id.star)
        star.setMark(comment.score)

        // The comment is kept in the tag so headerLikeClickListener can read it back and change
        // it.
        cbCommentLike.tag = comment
        cbCommentLike.setOnClickListener(headerLikeClickListener)
        // With zero replies the label reads "回复"; with 3 replies it reads "回复 · 3".
        if (comment.replyCount == 0) {
            holder.setText(R.id.tv_comment_num, "回复")
        } else {
            holder.setText(R.id.tv_comment_num, "回复 · ${comment.replyCount}")
        }
    }

    /**
     * Needed for computeItemCount to report any rows, and returned as-is by onCreateViewHolder for
     * the header type.
     */
    private var headerHolder: CommonViewHolder? = null
    /**
     * A second header like box that is kept in step when a header like happens.
     */
    private var headerCheckBox: CheckBox? = null
    fun setHeaderHolder(headerHolder: CommonViewHolder?) {
        this.headerHolder = headerHolder
    }

    fun getHeaderHolder(): CommonViewHolder? {
        return this.headerHolder
    }

    fun setHeaderCheckBox(headerCheckBox: CheckBox?) {
        this.headerCheckBox = headerCheckBox
    }

    fun getHeaderCheckBox(): CheckBox? {
        return headerCheckBox
    }

    /**
     * Used only by headerLikeClickListener, and only when headerHolder is null.
     */
    var headerHolderProvider: (() -> CommonViewHolder)? = null

    /**
     * The CheckBox has already toggled by the time this runs, so isChecked is the new state. When
     * logged out, the box is forced off. When offline, it is restored from the model. Otherwise
     * the model is updated, the count changes by one and is never allowed below 0, and the other
     * header box is synced.
     */
    val headerLikeClickListener = OnClickListener {
        it as CheckBox

        if (!User.isLogin()) {
            it.isChecked = false
            context.showLogin()
            return@OnClickListener
        }
        val bookComment = it.tag as BookComment
        val networkInfo = NetworkMonitor.get().currentNetwork
        if (!networkInfo.isAvailable) {
            it.isChecked = BookCommentUtils.getLikeStatus(bookComment) == 1
            context.showToast(R.string.request_network_default_error_msg)
            return@OnClickListener
        }

        BookCommentUtils.setLikeStatus(
            bookComment, when {
                // The header comment uses 2 for "not liked", while replies use 0.
                it.isChecked -> 1
                else -> 2
            }
        )
        if (BookCommentUtils.getLikeStatus(bookComment) == 1) {
            BookCommentUtils.setLikeCount(bookComment, BookCommentUtils.getLikeCount(bookComment) + 1)
        } else {
            BookCommentUtils.setLikeCount(bookComment, BookCommentUtils.getLikeCount(bookComment) - 1)
            // Unliking at a count of 0 gives -1, which is clamped back to 0.
            if (BookCommentUtils.getLikeCount(bookComment) < 0) {
                BookCommentUtils.setLikeCount(bookComment, 0)
            }
        }
        val formatLikeCount = BookCommentUtils.formatLikeCount(BookCommentUtils.getLikeCount(bookComment))
        it.text = formatLikeCount
        // Only the first true branch of the when runs. If the clicked box is not the header
        // holder's box, that box is updated and headerCheckBox is skipped. headerCheckBox is
        // synced only when the click came from the header holder's own box.
        val header = headerHolder ?: headerHolderProvider?.invoke()
        val cbCommentLike = header?.findView<CheckBox>(R.id.cb_comment_like)
        when {
            cbCommentLike != it -> {
                cbCommentLike?.let { checkBox ->
                    checkBox.text = formatLikeCount
                    checkBox.isChecked = it.isChecked
                }
            }
            headerCheckBox != it -> {
                headerCheckBox?.let { checkBox ->
                    checkBox.text = formatLikeCount
                    checkBox.isChecked = it.isChecked
                }
            }
        }
        // Receives the BookComment here and a ReplyBean from likeClickListener, which is why the
        // parameter type is Any.
        onLikeChanged?.invoke(bookComment)
    }

    /**
     * Arguments are the reply id, the id of the chosen menu item, and the reply content.
     */
    var onReport: ((id: Int, type: Int, content: String) -> Unit)? = null
    var onLikeChanged: ((Any) -> Unit)? = null
    var onDeleteReply: ((BookComment.ReplyBean) -> Unit)? = null

    /**
     * The reply comes from the holder tag set in onBindViewHolder.
     */
    private val replyClickListener = OnClickListener {
        val reply = it.tag as BookComment.ReplyBean
        if (reply.status == 1) {
            onReplyListener(reply)
        }
    }

    /**
     * Shows a one-item delete menu. The dialog style follows night mode.
     */
    private val deleteClickListener = OnClickListener {
        val reply = it.tag as BookComment.ReplyBean
        val dialog = MenuDialog(
            context,
            if (isNightMode(AppContextHolder.get())) {
                SkinR.style.AppTheme_Dialog_Night
            } else {
                SkinR.style.AppTheme_Dialog
            }
        )
        val item = MenuDialog.Item()
        item.setText(R.string.delete)
        // The callback runs before the dialog closes.
        item.setOnClickListener { _ ->
            onDeleteReply?.invoke(reply)
            dialog.dismiss()

        }
        dialog.addItem(item)
        dialog.show()
    }

    /**
     * Logged-out users are sent to login. For the user's own reply a delete menu is shown; for
     * anyone else's reply, the report menu from showReplyMenu.
     */
    private val moreClickListener = object : OnClickListener {
        override fun onClick(v: View) {
            if (!User.isLogin()) {
                context.showLogin()
                return
            }
            val reply = v.tag as BookComment.ReplyBean
            if (reply.userId == User.getInstance().id) {
                val dialog = MenuDialog(
                    context,
                    if (isNightMode(AppContextHolder.get())) {
                        SkinR.style.AppTheme_Dialog_Night
                    } else {
                        SkinR.style.AppTheme_Dialog
                    }
                )
                val item = MenuDialog.Item()
                item.setText(R.string.delete)
                item.setOnClickListener { _ ->
                    onDeleteReply?.invoke(reply)
                    dialog.dismiss()

                }
                dialog.addItem(item)
                dialog.show()
                return
            }
            showReplyMenu(reply)
        }
    }

    private fun showReplyMenu(reply: BookComment.ReplyBean) {
        // The menu comes from BookCommentUtils; each item's id is used as the report type.
        val menu = BookCommentUtils.createMoreDialog(context)
        menu.setOnItemClickListener { _, item ->
            val type: Int = item.id
            // Passes the menu item's id as the report type, together with the reply's id and content.
            onReport?.invoke(reply.id, type, reply.content)
            menu.dismiss()
        }
        menu.show()
    }

    /**
     * Works like the header listener, but stores 0 for "not liked" and updates only the reply
     * model and the clicked box.
     */
    private val likeClickListener = OnClickListener {
        it as CheckBox

        if (!User.isLogin()) {
            it.isChecked = false
            context.showLogin()
            return@OnClickListener
        }

        val reply = it.tag as BookComment.ReplyBean
        val networkInfo = NetworkMonitor.get().currentNetwork
        if (!networkInfo.isAvailable) {
            it.isChecked = reply.likeState == 1
            context.showToast(R.string.request_network_default_error_msg)
            return@OnClickListener
        }
        // Setting likeState from the already-toggled box makes the model match what the user sees.
        reply.likeState = if(it.isChecked) {
            1
        } else {
            0
        }
        if (reply.likeState == 1) {
            reply.likeCount = reply.likeCount + 1
        } else {
            reply.likeCount = reply.likeCount - 1
            if (reply.likeCount < 0) {
                reply.likeCount = 0
            }
        }
        val formatLikeCount = BookCommentUtils.formatLikeCount(reply.likeCount)
        it.text = formatLikeCount
        onLikeChanged?.invoke(reply)
    }

    /**
     * Opens the review screen through ARouter with request code 102, so the result goes back to
     * the Activity found from context.
     */
    private fun openBookReview(userId: Int, comment: String) {
        ARouter.getInstance().build("/comment/book_review")
            .withInt("user_id", userId)
            .withString("comment", comment)
            .navigation(ContextCompat.getActivityFromContext(context, Activity::class.java), 102)
    }

    private fun bindUserClick(holder: CommonViewHolder, userId: Int, comment: String, viewId: Int) {
        // A user id of 0 leaves the view without a new click listener.
        if (userId == 0) return
        holder.setOnClickListener(viewId) {
            openBookReview(userId, comment)
        }
    }

    /**
     * Layout ids double as view types. Position 0 is the header, a base type of 0 becomes the
     * reply row, and any other type, such as the load-more footer, passes through.
     */
    override fun getItemViewType(position: Int): Int {
        if (position == 0) return R.layout.item_sub_comment_list_header
        val itemViewType = super.getItemViewType(position)
        if (itemViewType == 0) {
            return R.layout.item_sub_comment_list
        }
        return itemViewType
    }

    /**
     * For example, 5 replies with a header holder gives 7 rows. With no replies or no header
     * holder the count is 0, so neither the header nor the footer appears.
     */
    override fun computeItemCount(): Int {
        //因为header是静态view，没有对应的数据
        //所以这里要额外加2（加载更多+Header)
        return if (headerHolder != null && dataCount != 0) dataCount + 2 else 0
    }

    /**
     * Header and footer holders are skipped here; the header is bound only through bindHeader.
     */
    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        if (holder.itemViewType != R.layout.item_sub_comment_list) return
        val item = getItem(position)
        holder.loadImage(R.id.iv_head_img, item.avatar) {
            centerCrop()
                .placeholder(
                    WrapperDrawable(
                        DpUtil.getDrawable(context, BasicR.drawable.ic_default_head_img_blank2)
                    )
                )
        }
        holder.setText(R.id.tv_nickname, item.nickname)

        holder.setText(R.id.tv_last_update, formatTime(item.time * 1000))

        bindUserClick(
            holder,
            item.userId,
            item.id.toString(),
            R.id.iv_head_img
        )
        bindUserClick(
            holder,
            item.userId,
            item.id.toString(),
            R.id.tv_nickname
        )

        val tvContent = holder.findView<ClickableSpanTextView>(R.id.tv_content)
        // The built text is cached in item.tag, so spans are made once per reply, not on every
        // bind.
        var spanText = item.tag as? CharSequence
        if (spanText == null) {
            val parent = item.parent
            // A quoted-parent prefix is used only when a parent object is present and parentId is
            // not 0; otherwise the plain content is shown.
            spanText = if (parent != null && item.parentId != 0) {
                var needHideBg = false
                val header: String
                // A parent with status 1 shows a disabled notice. A parent whose id does not match
                // parentId shows a deleted notice. Both cases get the rounded background.
                if (parent.status == 1) {
                    header = "该评论已被禁用"
                    needHideBg = true
                } else {
                    if (parent.id == item.parentId) {
                        header = parent.content ?: ""
                    } else {
                        header = "该评论已被删除"
                        needHideBg = true
                    }
                }
                val nickname = "@" + parent.nickname
                val replyHeader = "回复" + nickname + " " + header
                // For nickname "Ann" the text is "回复@Ann " + header + "\n " + content. The space
                // after the newline later carries the margin span.
                val text = replyHeader + "\n " + item.content
                val content = SpannableString(text)
                content.setSpan(
                    ForegroundColorSpan(0xFF888888.toInt()),
                    0,
                    replyHeader.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                // "回复" takes up indexes 0 and 1, so the range 2 to nickname.length + 2 covers
                // exactly "@Ann". Tapping it opens the parent author's review screen.
                content.setSpan(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        openBookReview(parent.userId, parent.id.toString())
                    }

                    override fun updateDrawState(ds: TextPaint) {
                        ds.isUnderlineText = false
                    }
                }, 2, nickname.length + 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                content.setSpan(
                    ForegroundColorSpan(0xFF50ACE8.toInt()),
                    2,
                    nickname.length + 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                if (needHideBg) {
                    // 被禁用或删除的提示文字紧跟在"回复@昵称 "之后
                    val start = nickname.length + 3
                    content.setSpan(
                        RoundBackgroundSpan(context),
                        start,
                        header.length + start,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
                //回复后面留白
                content.setSpan(
                    VerticalMarginSpan(dp2px(context, 4f)),
                    replyHeader.length + 1,
                    replyHeader.length + 2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                content
            } else {
                item.content
            }

            item.tag = spanText
        }

        // Span setup is needed only for Spanned text; plain content is set directly.
        if (spanText is Spanned) {
            tvContent.setupSpans()
        }
        tvContent.text = spanText

        // The reply label is hidden for status 1, the same status for which replyClickListener
        // calls onReplyListener.
        val canReply = item.status != 1
        holder.setVisibility(R.id.tv_review, if (canReply) View.VISIBLE else View.GONE)

        // Delete appears only for a logged-in user who wrote the reply.
        val canDelete: Boolean = User.isLogin() && User.getInstance().id == item.userId

        holder.setVisibility(R.id.tv_delete, if (canDelete) View.VISIBLE else View.GONE)

        if (canDelete) {
            holder.setViewTag(R.id.tv_delete, item)
            holder.setOnClickListener(R.id.tv_delete, deleteClickListener)
        }
        //点赞
        holder.setChecked(R.id.cb_comment_like, item.likeState == 1)
        holder.setViewTag(R.id.cb_comment_like, item)
        holder.setText(
            R.id.cb_comment_like,
            BookCommentUtils.formatLikeCount(item.likeCount)
        )
        holder.setOnClickListener(R.id.cb_comment_like, likeClickListener)

        // The item tag is what replyClickListener reads when the row is clicked.
        holder.setTag(item)
        holder.setItemClickListener(replyClickListener)

        // The more button gets the reply as its tag for moreClickListener.
        holder.setViewTag(R.id.iv_multi, item)
        holder.setOnClickListener(R.id.iv_multi, moreClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CommonViewHolder {
        if (viewType == R.layout.item_sub_comment_list_header) {
            // The !! cannot fail through this adapter's own count, because computeItemCount
            // returns 0 while headerHolder is null.
            return headerHolder!!
        }
        return super.onCreateViewHolder(parent, viewType)
    }

    /**
     * The header has no data entry, so it is counted here as exactly one row.
     */
    override fun getHeaderCount(): Int {
        //因为header是静态view，没有对应的数据， getDataCount也不算headerCount
        //所以这里要额外加1
        return 1
    }
}
