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
 * Adapter for a flat list built from comments: each comment row is followed by its visible replies
 * and one "more" row, and the load-more footer is always the last position.
 */
class CircleCommentRvAdapter(
    private val onLikeListener: (CircleComment?, CircleCommentReply?) -> Unit,
    private val jumper: Any
) : LoadMoreCommonRecyclerViewAdapter<CircleComment>() {

    companion object {
        /**
         * Number of cached replies revealed per tap once the cache is in use; for example, 23
         * cached replies show as 10, 10, then 3, and the last batch marks the list as fully
         * loaded.
         */
        val PAGE_SIZE = 10
    }

    private var replyResultCallback: ((Int, Int, String, Boolean) -> Unit)? = null

    private var commentListener: ((CircleComment?, CircleCommentReply?) -> Unit)? =
        null
    private var replyListener: ((CircleComment?, CircleCommentReply?) -> Unit)? = null
    private var moreListener: ((CircleCommentReplyMore) -> Unit)? = null

    @SuppressLint("NotifyDataSetChanged")
    private val loadMoreClickListener = View.OnClickListener {
        // Tag set by bindReplyMore; the cast assumes this listener is attached only to
        // tv_reply_more.
        val bean = it.tag as CircleCommentReplyMore

        // Fully loaded state, so this tap collapses. The loaded replies go into replyListCache so
        // the next expand can page from memory without refetching.
        if (bean.isLoadEnd) {
            // Read before replyList is cleared, because the removal range needs the count that was
            // showing.
            val c = bean.replyCount

            bean.replyListCache = bean.replyList?.let { list ->
                ArrayList(list)
            }
            bean.cacheOff = 0
            bean.replyList = null
            bean.expansion = false
            bean.isLoadEnd = false
            dataDirty = true
            val f = bean.firstReplyPosition

            // -1 means the comment had no reply rows, so there is no range to animate.
            if (f == -1) {
                notifyDataSetChanged()
                return@OnClickListener
            }
            runAction {
                // With c shown replies, the "more" row sits at f + c and the replies at f..f+c-1.
                // The change is notified before the range removal so both use the old positions.
                notifyItemChanged(f + c)
                notifyItemRangeRemoved(f, c)
            }
            return@OnClickListener
        }

        // First expand when more than one inline reply exists: it shows comment.replies,
        // none of which is shown while collapsed.
        if (!bean.expansion
            && (bean.comment.replies?.size ?: 0) > 1
        ) {
            bean.expansion = true
            bean.expansioned = true

            // If the inline replies already cover replyCount, nothing is left to fetch, and the
            // next tap collapses.
            if (bean.comment.replyCount <= bean.comment.replies.size) {
                bean.isLoadEnd = true
            }
            dataDirty = true
            val f = bean.firstReplyPosition
            if (f == -1) {
                notifyDataSetChanged()
                return@OnClickListener
            }

            runAction {
                val i2 = bean.comment.replies.size
                // While collapsed the "more" row sits at f, so all size rows go in at f, and the
                // "more" row ends up at f + size.
                notifyItemRangeInserted(f, i2)
                notifyItemChanged(f + i2)
            }
            return@OnClickListener
        }

        val replyListCache = bean.replyListCache
        bean.expansion = true

        // With nothing cached, the next page comes from the host through moreListener. A spinner
        // replaces the label until bindReplyMore is called again with loading false.
        if (replyListCache.isNullOrEmpty()) {
            setLoadingVisible(it, true)
            moreListener?.invoke(bean)
            return@OnClickListener
        }
        val d = bean.replyCount
        // Recorded before the append: if replyList was empty, the rows at f were showing
        // comment.replies and must be rebound.
        val z = bean.replyList.isNullOrEmpty()

        if (bean.replyList == null) {
            bean.replyList = ArrayList()
        }
        val list = bean.replyList!!
        val i1 = replyListCache.size - bean.cacheOff

        // i1 counts the cached items not yet shown; cacheOff is the next start index into
        // replyListCache.
        if (i1 <= PAGE_SIZE) {
            list.addAll(replyListCache.subList(bean.cacheOff, bean.cacheOff + i1))
            bean.replyListCache = null
            bean.isLoadEnd = true
            bean.cacheOff = 0
        } else {
            list.addAll(replyListCache.subList(bean.cacheOff, bean.cacheOff + PAGE_SIZE))
            bean.cacheOff += PAGE_SIZE
        }
        val e = bean.replyCount
        dataDirty = true
        val f = bean.firstReplyPosition
        // A fallback to a full refresh when there is no anchor position or the count did not grow.
        if (f == -1 || e <= d) {
            notifyDataSetChanged()
            return@OnClickListener
        }
        runAction {
            if (z) {
                notifyItemRangeChanged(f, d)
            }
            notifyItemChanged(f + d)
            // The "more" row at f + d is rebound for its new label, and the new replies are
            // inserted at that old position, which pushes it down.
            notifyItemRangeInserted(f + d, e - d)
        }
    }

    private val likeClickListener = View.OnClickListener {
        it as CheckBox

        if (User.isLogin()) {
            val tag = it.tag as CircleCommentLikeable

            val networkAvailable = NetworkMonitor.get().currentNetwork.isAvailable

            // 有网络
            if (networkAvailable) {
                // 1 means liked and 2 means not liked. The CheckBox has already toggled, so
                // isChecked is the new state the user asked for.
                tag.likeStatus =
                    if (it.isChecked) {
                        1
                    } else {
                        2
                    }
                it.isChecked = tag.likeStatus == 1

                if (it.isChecked) {
                    tag.likeCount = tag.likeCount + 1
                } else {
                    // Clamped so that an unlike on a count that is already zero does not show a
                    // negative number.
                    tag.likeCount = (tag.likeCount - 1).coerceAtLeast(0)
                }
                it.text = formatCount(tag.likeCount)

                when (tag) {
                    is CircleComment -> {
                        onLikeListener(tag, null)
                    }
                    is CircleCommentReply -> {
                        onLikeListener(null, tag)
                    }
                }
            } else {
                // Offline: the toggle the CheckBox made on its own is undone, and the count stays
                // as it was.
                it.isChecked = tag.likeStatus == 1
                context.showToast(
                    R.string.request_network_default_error_msg
                )
            }
            return@OnClickListener
        }
        // Logged out: the automatic check is cleared so the like does not show as applied.
        it.isChecked = false
        context.startLogin()
    }

    private val itemClickListener = View.OnClickListener {
        val context = context
        if (User.isLogin()) {
            openMoreMenu(it.tag)
            return@OnClickListener
        }
        context.startLogin()
    }

    // 点击回复事件
    private val contentClickListener = View.OnClickListener {

        when (val tag = it.tag) {
            is CircleComment -> {
                replyListener?.invoke(tag, null)
            }
            is CircleCommentReply -> {
                replyListener?.invoke(tag.comment, tag)
            }
        }
    }

    private var items2: MutableList<Any>? = null
    /**
     * While true, computeItemCount rebuilds items2 from items. Any change to items or to reply
     * expansion must set it before notifying.
     */
    private var dataDirty = true

    fun appendComments(all: List<CircleComment>) {
        if (all.isEmpty()) {
            return
        }
        val list = items
        // The count before appending includes the footer, so the new rows start at o1 - 1, the old
        // footer position; an empty list had no rows at all, so everything goes in at 0.
        val o1 = computeItemCount()

        list.addAll(all)
        dataDirty = true
        notifyItemRangeInserted(if (o1 == 0) 0 else o1 - 1, computeItemCount() - o1)
    }

    @SuppressLint("SetTextI18n")
    fun bindComment(holder: CommonViewHolder, b: CircleComment) {
        // The divider is hidden only above the very first row.
        holder.setVisibility(R.id.divider, if (holder.layoutPosition == 0) View.GONE else View.VISIBLE)

        holder.loadImage(R.id.iv_head_img, b.avatar, CenterCropHeadImage)
        bindHeadImage(holder, b.userId, b.id, R.id.iv_head_img)
        holder.setText(R.id.tv_nickname, b.nickname)
        holder.setText(R.id.tv_content, b.content)
        holder.setText(R.id.cb_comment_like, formatCount(b.likeCount))
        holder.setChecked(R.id.cb_comment_like, b.likeStatus == 1)
        holder.setViewTag(R.id.cb_comment_like, b)
        holder.setOnClickListener(R.id.cb_comment_like, likeClickListener)
        // createTime is in seconds; formatTime is given milliseconds.
        holder.setText(R.id.tv_last_update, formatTime(b.createTime * 1000))

        holder.findView<TextView>(R.id.tv_reply_count).apply {
            text = if (b.replyCount == 0) "评论" else b.replyCount.toString()
        }.bindContentClick(b)

        holder.setVisibility(R.id.tv_delete, if (b.user.id == User.getInstance().id) View.VISIBLE else View.GONE)
        holder.setOnItemClick(R.id.tv_delete) {
            deleteComment(b)
        }

        holder.setVisibility(R.id.ll_cartoon_info, if (b.cartoon.id != 0) View.VISIBLE else View.GONE)

        if (b.cartoon.id != 0) {
            holder.loadImage(R.id.iv_cover, b.cartoon.cover) {
                coverPlaceholder(context)
            }
            holder.setText(R.id.tv_video_name, b.cartoon.name)
            holder.setText(R.id.tv_actor, b.cartoon.author)
            holder.setText(R.id.tv_update_count, "${formatUpdateStatus(b.cartoon.updateStatus)}:${b.cartoon.updateCount}")
            holder.setText(R.id.tv_score, "${b.cartoon.score}分")
        }

        holder.setOnItemClick(R.id.ll_cartoon_info) {
            val cartoon = ARouter.getInstance().build("/bookstore/book_detail")
            cartoon.withInt("book_id", b.cartoon.id)
            cartoon.navigation(context)
        }

        holder.setVisibility(R.id.iv_multi, if (b.user.id == User.getInstance().id) View.GONE else View.VISIBLE)
        holder.setOnItemClick(R.id.iv_multi) {
            showShareDialog(b, null)
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindReply(holder: CommonViewHolder, b: CircleCommentReply) {
        val toUser = b.replyTo

        val s = if (toUser != null) {
            SpannableString("@${toUser.nickname}").apply {
                setSpan(
                    object : ClickableSpan() {
                        override fun updateDrawState(ds: TextPaint) {
                            // The mention is drawn in the subtext colour; onClick does nothing, so
                            // tapping the @name has no action of its own.
                            ds.color = context.getColorCompat(R.color.colorDefaultSubText)
                        }

                        override fun onClick(widget: View) {

                        }

                    }, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }.let { spanString ->
                SpannableStringBuilder(spanString).append(" ${b.content}")
            }
        } else {
            b.content
        }
        val contentView = holder.findView<ClickableSpanTextView>(R.id.tv_content)
        // Stops the selection highlight flashing when the clickable span is pressed.
        contentView.highlightColor = Color.TRANSPARENT
        contentView.textColor()
        holder.setText(R.id.tv_content, s)
        holder.setText(R.id.tv_nickname, b.nickname)

        holder.loadImage(R.id.iv_head_img, b.avatar, ReplyHeadTransform)
        bindHeadImage(holder, b.userId, b.comment.id, R.id.iv_head_img)
        holder.setText(R.id.cb_comment_like, formatCount(b.likeCount))
        holder.setChecked(R.id.cb_comment_like, b.likeStatus == 1)
        holder.setViewTag(R.id.cb_comment_like, b)
        holder.setOnClickListener(R.id.cb_comment_like, likeClickListener)
        holder.setText(R.id.tv_last_update, formatTime(b.createTime * 1000))

        holder.findView<TextView>(R.id.tv_reply_count).apply {
            text = "评论"
        }.bindContentClick(b)
        // 整体点击弹出操作菜单
        holder.itemView.bindItemTag(b)

        holder.setVisibility(R.id.tv_delete, if (b.user.id == User.getInstance().id) View.VISIBLE else View.GONE)
        holder.setOnItemClick(R.id.tv_delete) {
            deleteComment(b)
        }

        holder.setVisibility(R.id.iv_multi, if (b.user.id == User.getInstance().id) View.GONE else View.VISIBLE)
        holder.setOnItemClick(R.id.iv_multi) {
            showShareDialog(null, b)
        }
    }

    fun bindReplyMore(holder: CommonViewHolder, more: CircleCommentReplyMore) {

        val comment = more.comment

        // The row is hidden only when there are no replies at all and every reply is already
        // inline.
        if (comment.replyCount <= (comment.replies?.size ?: 0) && more.comment.replyCount < 1) {
            more.expansioned = true
            holder.setVisibility(R.id.fl_reply_more, View.GONE)
        } else {
            holder.setVisibility(R.id.fl_reply_more, View.VISIBLE)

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
        holder.setSelected(R.id.tv_reply_more, more.isLoadEnd)

        // The reply input row is hidden in both branches; the avatar and click binding are still
        // kept up to date for the expanded case.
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
        holder.setViewTag(R.id.tv_reply_more, more)
        holder.setOnClickListener(R.id.tv_reply_more, loadMoreClickListener)
        setLoadingVisible(holder.findView(R.id.tv_reply_more), more.loading)
    }

    fun getCommentListener(): ((CircleComment?, CircleCommentReply?) -> Unit)? = commentListener

    fun getMoreListener(): ((CircleCommentReplyMore) -> Unit)? = moreListener

    fun getReplyListener(): ((CircleComment?, CircleCommentReply?) -> Unit)? = replyListener

    fun getReplyResultCallback(): ((Int, Int, String, Boolean) -> Unit)? = replyResultCallback

    fun bindHeadImage(holder: CommonViewHolder, b: Int, c: Int, i3: Int) {
        // A userId of 0 has no profile, so the avatar is left unclickable.
        if (b == 0) {
            holder.setOnClickListener(i3, null)
            return
        }
        holder.setOnClickListener(
            i3, View.OnClickListener {
                onRangeChanged(b, c)
            }
        )
    }

    fun onRangeChanged(i1: Int, i2: Int) {

    }

    fun runAction(invoke: () -> Unit) {
        invoke()
    }

    fun setDirty(u1: Boolean) {
        dataDirty = u1
    }

    override fun getItemViewType(i1: Int): Int {
        // The last position is always the footer, so items2 is never indexed there.
        if (i1 == computeItemCount() - 1) {
            return loadMoreViewType()
        }
        return when (items2?.get(i1)) {
            is CircleComment -> R.layout.item_circle_comment
            is CircleSimpleCommentReply -> R.layout.item_circle_subcomment
            else -> R.layout.item_circle_subcomment_more
        }
    }

    fun View.bindItemTag(o1: Any) {
        tag = o1
        setOnClickListener(itemClickListener)
    }

    fun setCommentListener(p1: ((CircleComment?, CircleCommentReply?) -> Unit)?) {
        commentListener = p1
    }

    fun setMoreListener(s3: ((CircleCommentReplyMore) -> Unit)?) {
        moreListener = s3
    }

    fun setReplyListener(q1: ((CircleComment?, CircleCommentReply?) -> Unit)?) {
        replyListener = q1
    }

    fun setReplyResultCallback(o1: ((Int, Int, String, Boolean) -> Unit)?) {
        replyResultCallback = o1
    }

    fun setLoadingVisible(thisView: View, z: Boolean) {
        if (z) {
            thisView.visibility = View.INVISIBLE
            val view =
                thisView.parent as ViewGroup
            view.findViewById<View>(R.id.loading).visibility = View.VISIBLE
            return
        }
        thisView.visibility = View.VISIBLE
        val view2 =
            thisView.parent as ViewGroup
        view2.findViewById<View>(R.id.loading).visibility = View.GONE
    }

    // 点击回复内容
    fun View.bindContentClick(o1: Any?) {
        tag = o1
        setOnClickListener(contentClickListener)
    }

    override fun computeItemCount(): Int {
        // An empty list produces no rows at all, not even the footer.
        if (isEmpty()) {
            return 0
        }
        var u1 = dataDirty
        var v = items2

        if (v == null) {
            v = ArrayList()
            items2 = v
            u1 = true
        }

        if (u1) {
            v.clear()

            for (comment in items) {

                // Comments without replies get a single row. firstReplyPosition -1 tells the click
                // handler to fall back to notifyDataSetChanged.
                if (comment.replyCount == 0
                    || (comment.replies.isNullOrEmpty() && comment.replyMore.replyList.isNullOrEmpty())
                ) {
                    val size = v.size
                    v.add(comment)
                    val more = comment.replyMore
                    more.commentPosition = size
                    more.firstReplyPosition = -1
                    continue
                }

                // Collapsed: the comment is followed directly by its "more" row, and the inline
                // reply is not added here.
                if (!comment.replyMore.expansion) {
                    val size = v.size
                    v.add(comment)
                    val more = comment.replyMore
                    more.commentPosition = size
                    more.firstReplyPosition = size + 1
                    v.add(more)
                    continue
                }
                val more = comment.replyMore

                // Expanded: the paged replyList is preferred, and comment.replies is used until a
                // page has loaded.
                val list = more.replyList ?: comment.replies
                val size = v.size
                v.add(comment)
                v.addAll(list)
                val mo = comment.replyMore
                mo.commentPosition = size
                mo.firstReplyPosition = size + 1
                v.add(mo)
            }
        }
        // The extra 1 is the load-more footer.
        return v.size + 1
    }

    fun openMoreMenu(b: Any) {
        val d1 = MenuDialog(
            context, if (AppContext.get().isNightMode()) {
                SkinR.style.AppTheme_Dialog_Night
            } else {
                SkinR.style.AppTheme_Dialog
            }
        )

        val a2 = MenuDialog.Item().apply {
            setText("回复")
            setOnClickListener(
                View.OnClickListener {
                    // The tag on the menu item view is reused so that contentClickListener can
                    // tell a comment from a reply.
                    it.tag = b
                    d1.dismiss()
                    contentClickListener.onClick(it)
                }
            )
        }

        d1.addItem(a2)
        // Owners of the item get "delete"; everyone else gets "report".
        val u1 = if (b is CircleComment) {
            b.user.id == User.getInstance().id
        } else if (b is CircleCommentReply) {
            b.user.id == User.getInstance().id
        } else {
            false
        }

        if (u1) {
            d1.addItem(
                MenuDialog.Item().apply {
                    setText("删除")
                    setOnClickListener(
                        View.OnClickListener {
                            d1.dismiss()
                            this@CircleCommentRvAdapter.deleteComment(b)
                        }
                    )
                }
            )
        } else {
            d1.addItem(
                MenuDialog.Item().apply {
                    setText("举报")
                    setOnClickListener(
                        View.OnClickListener {
                            d1.dismiss()
                            this@CircleCommentRvAdapter.showShareOptions(b)
                        }
                    )
                }
            )
        }
        d1.show()
    }

    fun showDeleteDialog(b: CircleComment?, c: CircleCommentReply?) {
        val d1 = MenuDialog(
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
                    commentListener?.invoke(b, c)
                    d1.dismiss()
                }
            )
        }
        d1.addItem(deleteItem)
        d1.show()
    }

    fun deleteComment(o1: Any) {
        when (o1) {
            is CircleComment -> {
                showDeleteDialog(o1, null)
            }
            is CircleCommentReply -> {
                showDeleteDialog(o1.comment, o1)
            }
        }
    }

    fun showShareDialog(c: CircleComment?, b: CircleCommentReply?) {
        val d1 = context.createReportDialog()
        d1.setOnItemClickListener { _, item ->
            val b1 = item.id

            if (b != null) {
                // The last flag is true for a reply and false for a top-level comment. When b is
                // null, c is required to be non-null.
                replyResultCallback?.invoke(b.id, b1, b.content, true)
            } else {
                replyResultCallback?.invoke(c!!.id, b1, c.content, false)
            }
            d1.dismiss()
        }
        d1.show()
    }

    fun showShareOptions(o1: Any) {
        when (o1) {
            is CircleComment -> {
                showShareDialog(o1, null)
            }
            is CircleCommentReply -> {
                showShareDialog(o1.comment, o1)
            }
        }
    }

    override fun onBindViewHolder(holder: CommonViewHolder, i1: Int) {
        if (holder.itemViewType == loadMoreViewType()) {
            super.onBindViewHolder(holder, i1)
            return
        }
        val itemViewType = holder.itemViewType
        // Set by computeItemCount, which RecyclerView calls before any item is bound.
        val v = items2!!
        val o1 = v[i1]

        when (itemViewType) {
            R.layout.item_circle_comment -> {
                bindComment(holder, o1 as CircleComment)
            }
            R.layout.item_circle_subcomment -> {
                bindReply(holder, o1 as CircleCommentReply)
            }
            R.layout.item_circle_subcomment_more -> {
                bindReplyMore(holder, o1 as CircleCommentReplyMore)
            }
        }
    }

    override fun onItemsChanged() {
        // A change to items invalidates the flattened row list.
        dataDirty = true
    }
}
