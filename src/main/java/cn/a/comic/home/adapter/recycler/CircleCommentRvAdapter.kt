/*
 * Flattens a paged list of circle comments into rows: each comment, the replies it is showing, and
 * a "more" row for that comment, with a load-more footer after them all. computeItemCount rebuilds
 * rowItems from items whenever dataDirty is set, and it records in each comment's replyMore the
 * comment's row and the row where its replies start. getItemViewType and onBindViewHolder then
 * read rowItems by position. The "more" row's click handler expands the inline replies, pages
 * cached replies in PAGE_SIZE at a time or asks moreListener to fetch, and collapses, and it sets
 * dataDirty before sending narrow notifications. Like, reply, delete and report actions are bound
 * to each row through view tags and passed on to listeners set by the caller.
 */
package cn.a.comic.home.adapter.recycler

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.lanlatra.basic.dialog.MenuDialog
import com.lanlatra.basic.network.NetworkMonitor
import app.novel.base.util.coverPlaceholder
import app.core.base.util.formatTime
import app.core.base.util.formatUpdateStatus
import app.core.base.util.getColorCompat
import com.lanlatra.novel.theme.isNightMode
import com.lanlatra.basic.util.showToast
import app.shared.basic.util.startLogin
import app.core.module.circle.comment.helper.createReportDialog
import app.core.module.circle.comment.helper.formatCount
import cn.a.comic.api.circle.bean.CircleComment
import cn.a.comic.api.circle.bean.CircleCommentLikeable
import cn.a.comic.api.circle.bean.CircleCommentReply
import cn.a.comic.api.circle.bean.CircleCommentReplyMore
import cn.a.comic.api.circle.bean.CircleSimpleCommentReply
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.basic.adapter.LoadMoreCommonRecyclerViewAdapter
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.widget.ClickableSpanTextView
import com.lanlatra.novel.modules_index.R
import com.lanlatra.simple_skin_lib.R as SkinR
import lib.app.context.AppContext
import java.util.ArrayList

/**
 * onLikeListener is called only after the like state has been updated locally, with the comment or
 * with the reply, and the other argument null.
 */
class CircleCommentRvAdapter(
    private val onLikeListener: (CircleComment?, CircleCommentReply?) -> Unit,
    private val jumper: Any
) : LoadMoreCommonRecyclerViewAdapter<CircleComment>() {

    companion object {
        /**
         * Number of cached replies moved into replyList on each click of the "more" row.
         */
        val PAGE_SIZE = 10
    }

    /**
     * Receives (reported id, reason id, content, isReply) from showReportDialog.
     */
    private var reportCallback: ((Int, Int, String, Boolean) -> Unit)? = null

    /**
     * Called by the delete dialog with the comment, plus the reply when a reply is being deleted.
     */
    private var deleteListener: ((CircleComment?, CircleCommentReply?) -> Unit)? =
        null
    /**
     * Receives (comment, null) for a comment or (reply.comment, reply) for a reply.
     */
    private var replyListener: ((CircleComment?, CircleCommentReply?) -> Unit)? = null
    /**
     * Called with the "more" row when an expansion needs replies that are not cached, right after
     * the row's loading indicator is shown.
     */
    private var moreListener: ((CircleCommentReplyMore) -> Unit)? = null

    @SuppressLint("NotifyDataSetChanged")
    private val loadMoreClickListener = View.OnClickListener {
        // The tag is set in bindReplyMore, so every click resolves to its own comment's state.
        val more = it.tag as CircleCommentReplyMore

        // Everything is shown, so this click collapses the list.
        if (more.isLoadEnd) {
            // Captured before replyList is cleared, because the range removal below needs the
            // number of rows shown now.
            val shown = more.replyCount

            // The shown replies become the cache with cacheOff reset to 0, so the next expansion
            // pages them back in from the start without calling moreListener.
            more.replyListCache = more.replyList?.let { list ->
                ArrayList(list)
            }
            more.cacheOff = 0
            more.replyList = null
            more.expansion = false
            more.isLoadEnd = false
            dataDirty = true
            val first = more.firstReplyPosition

            // -1 means computeItemCount gave this comment no reply rows, so no position can be
            // targeted and the whole list is refreshed.
            if (first == -1) {
                notifyDataSetChanged()
                return@OnClickListener
            }
            runAction {
                // With shown replies, the "more" row sits at first + shown and the replies at
                // first..first+shown-1.
                // The change is notified before the range removal so both use the old positions.
                notifyItemChanged(first + shown)
                notifyItemRangeRemoved(first, shown)
            }
            return@OnClickListener
        }

        // First expand when more than one inline reply exists: it shows comment.replies,
        // none of which is shown while collapsed.
        if (!more.expansion
            && (more.comment.replies?.size ?: 0) > 1
        ) {
            // expansioned stays true after a collapse, and bindReplyMore uses it to bind the
            // reply-input click.
            more.expansion = true
            more.expansioned = true

            // Example: replyCount 3 with 3 inline replies leaves nothing to fetch, so the next
            // click collapses.
            if (more.comment.replyCount <= more.comment.replies.size) {
                more.isLoadEnd = true
            }
            dataDirty = true
            val first = more.firstReplyPosition
            if (first == -1) {
                notifyDataSetChanged()
                return@OnClickListener
            }

            runAction {
                val inlineCount = more.comment.replies.size
                // While collapsed the "more" row sits at first, so all inlineCount rows go in at
                // first, and the "more" row ends up at first + inlineCount.
                notifyItemRangeInserted(first, inlineCount)
                notifyItemChanged(first + inlineCount)
            }
            return@OnClickListener
        }

        // Reached when the comment is already expanded, or when it has at most one inline reply.
        val replyListCache = more.replyListCache
        more.expansion = true

        // With no cache, the label is swapped for the spinner and the fetch is handed to
        // moreListener; this method changes no rows on this path.
        if (replyListCache.isNullOrEmpty()) {
            setLoadingVisible(it, true)
            moreListener?.invoke(more)
            return@OnClickListener
        }
        val oldCount = more.replyCount
        // Recorded before the append: if replyList was empty, the rows at first were showing
        // comment.replies and must be rebound.
        val wasEmpty = more.replyList.isNullOrEmpty()

        if (more.replyList == null) {
            more.replyList = ArrayList()
        }
        val list = more.replyList!!
        // Example: with 25 cached and cacheOff 10, notShown is 15, which is above 10, so items
        // 10..19 are added and cacheOff becomes 20; the next click sees 5, adds 20..24, drops the
        // cache and sets isLoadEnd.
        val notShown = replyListCache.size - more.cacheOff

        // notShown counts the cached items not yet shown; cacheOff is the next start index into
        // replyListCache.
        if (notShown <= PAGE_SIZE) {
            list.addAll(replyListCache.subList(more.cacheOff, more.cacheOff + notShown))
            more.replyListCache = null
            more.isLoadEnd = true
            more.cacheOff = 0
        } else {
            list.addAll(replyListCache.subList(more.cacheOff, more.cacheOff + PAGE_SIZE))
            more.cacheOff += PAGE_SIZE
        }
        val newCount = more.replyCount
        dataDirty = true
        val first = more.firstReplyPosition
        // If the count did not grow, the insert range below would be empty or negative, so the
        // whole list is refreshed.
        if (first == -1 || newCount <= oldCount) {
            notifyDataSetChanged()
            return@OnClickListener
        }
        runAction {
            if (wasEmpty) {
                notifyItemRangeChanged(first, oldCount)
            }
            notifyItemChanged(first + oldCount)
            // The "more" row at first + oldCount is rebound for its new label, and the new
            // replies are inserted at that old position, which pushes it down.
            notifyItemRangeInserted(first + oldCount, newCount - oldCount)
        }
    }

    /**
     * Updates the like locally first, then reports it; the tag is the comment or reply that
     * bindComment or bindReply bound.
     */
    private val likeClickListener = View.OnClickListener {
        it as CheckBox

        if (User.isLogin()) {
            val likeable = it.tag as CircleCommentLikeable

            val networkAvailable = NetworkMonitor.get().currentNetwork.isAvailable

            // 有网络
            if (networkAvailable) {
                // The CheckBox has already toggled on click, so its checked state is the new
                // status: 1 for liked, 2 for not liked.
                likeable.likeStatus =
                    if (it.isChecked) {
                        1
                    } else {
                        2
                    }
                it.isChecked = likeable.likeStatus == 1

                if (it.isChecked) {
                    likeable.likeCount = likeable.likeCount + 1
                } else {
                    // Clamped so that a stale count of 0 never shows a negative value.
                    likeable.likeCount = (likeable.likeCount - 1).coerceAtLeast(0)
                }
                it.text = formatCount(likeable.likeCount)

                when (likeable) {
                    is CircleComment -> {
                        onLikeListener(likeable, null)
                    }
                    is CircleCommentReply -> {
                        onLikeListener(null, likeable)
                    }
                }
            } else {
                // When offline, the toggle is undone from the stored status and nothing is sent.
                it.isChecked = likeable.likeStatus == 1
                context.showToast(
                    R.string.request_network_default_error_msg
                )
            }
            return@OnClickListener
        }
        // Logged-out users never keep a checked box; they are sent to login instead.
        it.isChecked = false
        context.startLogin()
    }

    /**
     * Whole-row click (bound by bindItemTag) opens the action menu for the tagged item; logged-out
     * users go to login.
     */
    private val itemClickListener = View.OnClickListener {
        if (User.isLogin()) {
            openMoreMenu(it.tag)
            return@OnClickListener
        }
        context.startLogin()
    }

    // 点击回复事件
    private val contentClickListener = View.OnClickListener {

        // The tag comes from bindContentClick; a reply passes its parent comment first so the
        // listener always knows the thread.
        when (val tag = it.tag) {
            is CircleComment -> {
                replyListener?.invoke(tag, null)
            }
            is CircleCommentReply -> {
                replyListener?.invoke(tag.comment, tag)
            }
        }
    }

    /**
     * Flat list with one entry per position except the trailing footer; it is null until
     * computeItemCount first runs.
     */
    private var rowItems: MutableList<Any>? = null
    /**
     * While true, computeItemCount rebuilds rowItems from items. Any change to items or to reply
     * expansion must set it before notifying.
     */
    private var dataDirty = true

    /**
     * Example: 3 comment rows plus the footer give oldCount 4; appending 2 comments without
     * replies gives 6, so 2 rows are inserted at 3.
     */
    fun appendComments(all: List<CircleComment>) {
        if (all.isEmpty()) {
            return
        }
        val list = items
        // The count before appending includes the footer, so the new rows start at oldCount - 1,
        // the old footer position; an empty list had no rows at all, so everything goes in at 0.
        val oldCount = computeItemCount()

        list.addAll(all)
        dataDirty = true
        notifyItemRangeInserted(if (oldCount == 0) 0 else oldCount - 1, computeItemCount() - oldCount)
    }

    @SuppressLint("SetTextI18n")
    fun bindComment(holder: CommonViewHolder, comment: CircleComment) {
        // The divider is hidden only on the first row of the list.
        holder.setVisibility(R.id.divider, if (holder.layoutPosition == 0) View.GONE else View.VISIBLE)

        holder.loadImage(R.id.iv_head_img, comment.avatar, CenterCropHeadImage)
        bindHeadImage(holder, comment.userId, comment.id, R.id.iv_head_img)
        holder.setText(R.id.tv_nickname, comment.nickname)
        holder.setText(R.id.tv_content, comment.content)
        holder.setText(R.id.cb_comment_like, formatCount(comment.likeCount))
        holder.setChecked(R.id.cb_comment_like, comment.likeStatus == 1)
        holder.setViewTag(R.id.cb_comment_like, comment)
        holder.setOnClickListener(R.id.cb_comment_like, likeClickListener)
        holder.setText(R.id.tv_last_update, formatTime(comment.createTime * 1000))

        holder.findView<TextView>(R.id.tv_reply_count).apply {
            // Shows the reply count, or a fixed label when it is zero; a tap goes to replyListener
            // through contentClickListener.
            text = if (comment.replyCount == 0) "评论" else comment.replyCount.toString()
        }.bindContentClick(comment)

        // Own comments show the delete action and hide iv_multi (see below); other users' comments
        // do the opposite.
        holder.setVisibility(R.id.tv_delete, if (comment.user.id == User.getInstance().id) View.VISIBLE else View.GONE)
        holder.setOnItemClick(R.id.tv_delete) {
            deleteComment(comment)
        }

        // The cartoon block is shown and filled only when the comment carries a nonzero cartoon
        // id.
        holder.setVisibility(R.id.ll_cartoon_info, if (comment.cartoon.id != 0) View.VISIBLE else View.GONE)

        if (comment.cartoon.id != 0) {
            holder.loadImage(R.id.iv_cover, comment.cartoon.cover) {
                coverPlaceholder(context)
            }
            holder.setText(R.id.tv_video_name, comment.cartoon.name)
            holder.setText(R.id.tv_actor, comment.cartoon.author)
            holder.setText(R.id.tv_update_count, "${formatUpdateStatus(comment.cartoon.updateStatus)}:${comment.cartoon.updateCount}")
            holder.setText(R.id.tv_score, "${comment.cartoon.score}分")
        }

        holder.setOnItemClick(R.id.ll_cartoon_info) {
            // Opens the book detail route with the cartoon id as book_id.
            val cartoon = ARouter.getInstance().build("/bookstore/book_detail")
            cartoon.withInt("book_id", comment.cartoon.id)
            cartoon.navigation(context)
        }

        holder.setVisibility(R.id.iv_multi, if (comment.user.id == User.getInstance().id) View.GONE else View.VISIBLE)
        holder.setOnItemClick(R.id.iv_multi) {
            showReportDialog(comment, null)
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindReply(holder: CommonViewHolder, reply: CircleCommentReply) {
        val toUser = reply.replyTo

        // When replyTo is set, the text starts with an "@nickname" span in the sub-text color,
        // followed by a space and the content.
        val content = if (toUser != null) {
            SpannableString("@${toUser.nickname}").apply {
                setSpan(
                    object : ClickableSpan() {
                        override fun updateDrawState(ds: TextPaint) {
                            ds.color = context.getColorCompat(R.color.colorDefaultSubText)
                        }

                        override fun onClick(widget: View) {

                        }

                    }, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }.let { spanString ->
                SpannableStringBuilder(spanString).append(" ${reply.content}")
            }
        } else {
            reply.content
        }
        val contentView = holder.findView<ClickableSpanTextView>(R.id.tv_content)
        // A transparent highlight keeps a tap on the span from painting a background.
        contentView.highlightColor = Color.TRANSPARENT
        contentView.textColor()
        holder.setText(R.id.tv_content, content)
        holder.setText(R.id.tv_nickname, reply.nickname)

        holder.loadImage(R.id.iv_head_img, reply.avatar, ReplyHeadTransform)
        bindHeadImage(holder, reply.userId, reply.comment.id, R.id.iv_head_img)
        holder.setText(R.id.cb_comment_like, formatCount(reply.likeCount))
        holder.setChecked(R.id.cb_comment_like, reply.likeStatus == 1)
        holder.setViewTag(R.id.cb_comment_like, reply)
        holder.setOnClickListener(R.id.cb_comment_like, likeClickListener)
        holder.setText(R.id.tv_last_update, formatTime(reply.createTime * 1000))

        holder.findView<TextView>(R.id.tv_reply_count).apply {
            text = "评论"
        }.bindContentClick(reply)
        // 整体点击弹出操作菜单
        holder.itemView.bindItemTag(reply)

        holder.setVisibility(R.id.tv_delete, if (reply.user.id == User.getInstance().id) View.VISIBLE else View.GONE)
        holder.setOnItemClick(R.id.tv_delete) {
            deleteComment(reply)
        }

        holder.setVisibility(R.id.iv_multi, if (reply.user.id == User.getInstance().id) View.GONE else View.VISIBLE)
        holder.setOnItemClick(R.id.iv_multi) {
            showReportDialog(null, reply)
        }
    }

    fun bindReplyMore(holder: CommonViewHolder, more: CircleCommentReplyMore) {

        val comment = more.comment

        // The "more" row is hidden only when replyCount is below 1 and does not exceed the inline
        // replies; this also marks the comment as expansioned.
        if (comment.replyCount <= (comment.replies?.size ?: 0) && more.comment.replyCount < 1) {
            more.expansioned = true
            holder.setVisibility(R.id.fl_reply_more, View.GONE)
        } else {
            holder.setVisibility(R.id.fl_reply_more, View.VISIBLE)

            // A collapsed row shows the total reply count; an expanded row shows the collapse
            // label once everything is loaded, and otherwise the load-more label.
            if (more.expansion) {
                if (more.isLoadEnd) {
                    holder.setText(R.id.tv_reply_more, "收起")
                } else {
                    holder.setText(R.id.tv_reply_more, "展开更多回复")
                }
            } else {
                holder.setText(R.id.tv_reply_more, "展开${comment.replyCount}条回复")
            }
        }
        // Selected while isLoadEnd is true, so state-based drawables can tell the collapse mode
        // apart.
        holder.setSelected(R.id.tv_reply_more, more.isLoadEnd)

        if (more.expansioned) {
            holder.setVisibility(R.id.ll_retry_input, View.GONE)

            if (User.isLogin()) {
                holder.loadImage(R.id.iv_head_img, User.getInstance().avatar, CenterCropHeadTransform)
            } else {
                holder.loadImageEncrypt(R.id.iv_head_img, R.drawable.ic_default_head_img_blank2)
            }
            holder.findView<View>(R.id.tv_reply_input).bindContentClick(comment)
        } else {
            holder.setVisibility(R.id.ll_retry_input, View.GONE)
        }
        // loadMoreClickListener reads this tag to find the comment's state.
        holder.setViewTag(R.id.tv_reply_more, more)
        holder.setOnClickListener(R.id.tv_reply_more, loadMoreClickListener)
        // Rows are recycled, so the spinner state is restored from more.loading on every bind.
        setLoadingVisible(holder.findView(R.id.tv_reply_more), more.loading)
    }

    fun getDeleteListener(): ((CircleComment?, CircleCommentReply?) -> Unit)? = deleteListener

    fun getMoreListener(): ((CircleCommentReplyMore) -> Unit)? = moreListener

    fun getReplyListener(): ((CircleComment?, CircleCommentReply?) -> Unit)? = replyListener

    fun getReportCallback(): ((Int, Int, String, Boolean) -> Unit)? = reportCallback

    /**
     * With a userId of 0 the avatar click is cleared, so a recycled view never keeps an old user's
     * handler.
     */
    fun bindHeadImage(holder: CommonViewHolder, userId: Int, commentId: Int, viewId: Int) {
        if (userId == 0) {
            holder.setOnClickListener(viewId, null)
            return
        }
        holder.setOnClickListener(
            viewId, View.OnClickListener {
                onHeadImageClick(userId, commentId)
            }
        )
    }

    fun onHeadImageClick(userId: Int, commentId: Int) {

    }

    /**
     * Runs the block right away; loadMoreClickListener sends its batches of notifications through
     * it.
     */
    fun runAction(invoke: () -> Unit) {
        invoke()
    }

    /**
     * Lets callers force or skip a rebuild on the next computeItemCount.
     */
    fun setDirty(dirty: Boolean) {
        dataDirty = dirty
    }

    override fun getItemViewType(position: Int): Int {
        // The last position is always the footer, so rowItems is never indexed there.
        if (position == computeItemCount() - 1) {
            return loadMoreViewType()
        }
        // Layout ids act as view types, so onBindViewHolder can switch on them; any row that is
        // neither a comment nor a reply is the "more" row.
        return when (rowItems?.get(position)) {
            is CircleComment -> R.layout.item_circle_comment
            is CircleSimpleCommentReply -> R.layout.item_circle_subcomment
            else -> R.layout.item_circle_subcomment_more
        }
    }

    /**
     * Tags the row view with its item so itemClickListener can open the menu for it.
     */
    fun View.bindItemTag(item: Any) {
        tag = item
        setOnClickListener(itemClickListener)
    }

    fun setDeleteListener(listener: ((CircleComment?, CircleCommentReply?) -> Unit)?) {
        deleteListener = listener
    }

    fun setMoreListener(listener: ((CircleCommentReplyMore) -> Unit)?) {
        moreListener = listener
    }

    fun setReplyListener(listener: ((CircleComment?, CircleCommentReply?) -> Unit)?) {
        replyListener = listener
    }

    fun setReportCallback(listener: ((Int, Int, String, Boolean) -> Unit)?) {
        reportCallback = listener
    }

    /**
     * The label becomes INVISIBLE, so it keeps its space while the spinner shows; the parent must
     * contain a view with id loading.
     */
    fun setLoadingVisible(label: View, loading: Boolean) {
        if (loading) {
            label.visibility = View.INVISIBLE
            val parent =
                label.parent as ViewGroup
            parent.findViewById<View>(R.id.loading).visibility = View.VISIBLE
            return
        }
        label.visibility = View.VISIBLE
        val parent =
            label.parent as ViewGroup
        parent.findViewById<View>(R.id.loading).visibility = View.GONE
    }

    // 点击回复内容
    fun View.bindContentClick(item: Any?) {
        tag = item
        setOnClickListener(contentClickListener)
    }

    /**
     * Rows per comment: none to show gives [comment]; collapsed gives [comment, more]; expanded
     * gives [comment, replies…, more]. Example: c1 expanded with 2 replies and c2 with none give
     * c1, r1, r2, more1, c2, so the count is 6 with the footer and more1.firstReplyPosition is 1.
     */
    override fun computeItemCount(): Int {
        // An empty list reports 0, so not even the footer is shown.
        if (isEmpty()) {
            return 0
        }
        // A null rowItems forces a rebuild even when nothing is marked dirty.
        var rebuild = dataDirty
        var rows = rowItems

        if (rows == null) {
            rows = ArrayList()
            rowItems = rows
            rebuild = true
        }

        if (rebuild) {
            rows.clear()

            for (comment in items) {

                // A comment with no replies to show gets only its own row, and -1 as
                // firstReplyPosition, so the click handlers fall back to a full refresh.
                if (comment.replyCount == 0
                    || (comment.replies.isNullOrEmpty() && comment.replyMore.replyList.isNullOrEmpty())
                ) {
                    val size = rows.size
                    rows.add(comment)
                    val more = comment.replyMore
                    more.commentPosition = size
                    more.firstReplyPosition = -1
                    continue
                }

                // While collapsed, the "more" row comes right after the comment, so
                // firstReplyPosition points at it.
                if (!comment.replyMore.expansion) {
                    val size = rows.size
                    rows.add(comment)
                    val more = comment.replyMore
                    more.commentPosition = size
                    more.firstReplyPosition = size + 1
                    rows.add(more)
                    continue
                }
                val more = comment.replyMore

                // Paged replies in replyList take priority over the inline replies.
                val list = more.replyList ?: comment.replies
                val size = rows.size
                rows.add(comment)
                rows.addAll(list)
                more.commentPosition = size
                more.firstReplyPosition = size + 1
                rows.add(more)
            }
        }
        // The extra 1 is the load-more footer at the last position.
        return rows.size + 1
    }

    /**
     * Always offers reply; the owner also gets delete and everyone else gets report. The reply
     * entry tags its own view with the item and reuses contentClickListener.
     */
    fun openMoreMenu(item: Any) {
        val dialog = MenuDialog(
            context, if (AppContext.get().isNightMode()) {
                SkinR.style.AppTheme_Dialog_Night
            } else {
                SkinR.style.AppTheme_Dialog
            }
        )

        val replyItem = MenuDialog.Item().apply {
            setText("回复")
            setOnClickListener(
                View.OnClickListener {
                    it.tag = item
                    dialog.dismiss()
                    contentClickListener.onClick(it)
                }
            )
        }

        dialog.addItem(replyItem)
        // Any item that is neither a comment nor a reply counts as not owned, so it gets the
        // report entry.
        val isOwner = if (item is CircleComment) {
            item.user.id == User.getInstance().id
        } else if (item is CircleCommentReply) {
            item.user.id == User.getInstance().id
        } else {
            false
        }

        if (isOwner) {
            dialog.addItem(
                MenuDialog.Item().apply {
                    setText("删除")
                    setOnClickListener(
                        View.OnClickListener {
                            dialog.dismiss()
                            this@CircleCommentRvAdapter.deleteComment(item)
                        }
                    )
                }
            )
        } else {
            dialog.addItem(
                MenuDialog.Item().apply {
                    setText("举报")
                    setOnClickListener(
                        View.OnClickListener {
                            dialog.dismiss()
                            this@CircleCommentRvAdapter.showReportOptions(item)
                        }
                    )
                }
            )
        }
        dialog.show()
    }

    /**
     * One-entry confirm menu; deleteListener is called before the dialog is dismissed.
     */
    fun showDeleteDialog(comment: CircleComment?, reply: CircleCommentReply?) {
        val dialog = MenuDialog(
            context, if (AppContext.get().isNightMode()) {
                SkinR.style.AppTheme_Dialog_Night
            } else {
                SkinR.style.AppTheme_Dialog
            }
        )

        val deleteItem = MenuDialog.Item().apply {
            setTextRes(R.string.delete)
            setOnClickListener(
                View.OnClickListener {
                    deleteListener?.invoke(comment, reply)
                    dialog.dismiss()
                }
            )
        }
        dialog.addItem(deleteItem)
        dialog.show()
    }

    /**
     * Replies are passed with their parent comment; items of any other type are ignored.
     */
    fun deleteComment(item: Any) {
        when (item) {
            is CircleComment -> {
                showDeleteDialog(item, null)
            }
            is CircleCommentReply -> {
                showDeleteDialog(item.comment, item)
            }
        }
    }

    fun showReportDialog(comment: CircleComment?, reply: CircleCommentReply?) {
        val dialog = context.createReportDialog()
        dialog.setOnItemClickListener { _, item ->
            val reasonId = item.id

            if (reply != null) {
                // The last flag is true for a reply and false for a top-level comment. When reply
                // is null, comment is required to be non-null.
                reportCallback?.invoke(reply.id, reasonId, reply.content, true)
            } else {
                reportCallback?.invoke(comment!!.id, reasonId, comment.content, false)
            }
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Items of any other type are ignored.
     */
    fun showReportOptions(item: Any) {
        when (item) {
            is CircleComment -> {
                showReportDialog(item, null)
            }
            is CircleCommentReply -> {
                showReportDialog(item.comment, item)
            }
        }
    }

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        // The footer is bound by the base class; every other position indexes rowItems, which
        // computeItemCount has built by the time getItemViewType runs.
        if (holder.itemViewType == loadMoreViewType()) {
            super.onBindViewHolder(holder, position)
            return
        }
        val itemViewType = holder.itemViewType
        val rows = rowItems!!
        val item = rows[position]

        when (itemViewType) {
            R.layout.item_circle_comment -> {
                bindComment(holder, item as CircleComment)
            }
            R.layout.item_circle_subcomment -> {
                bindReply(holder, item as CircleCommentReply)
            }
            R.layout.item_circle_subcomment_more -> {
                bindReplyMore(holder, item as CircleCommentReplyMore)
            }
        }
    }

    /**
     * Marks the rows stale so the next computeItemCount rebuilds them from items.
     */
    override fun onItemsChanged() {
        dataDirty = true
    }
}
