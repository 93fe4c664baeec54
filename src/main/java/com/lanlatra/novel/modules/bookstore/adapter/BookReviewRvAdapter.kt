/*
 * Shows one user's book reviews in a load-more list. Each row has a moderation badge, the linked
 * book card, a like checkbox, a reply count and a delete button. The adapter keeps caller-supplied
 * state: userId decides whether delete buttons show, and nickName and avatar are copied into the
 * BookComment built when a row opens the reply sublist. Like taps change the review's flag and
 * count locally and then pass the review to onLikeListener; updateComment copies like state back
 * from a BookComment. Call setUserId and setUserInfo before rows are tapped, because their values
 * are read at bind and click time.
 */
package com.lanlatra.novel.modules.bookstore.adapter

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.lanlatra.basic.network.NetworkMonitor
import com.lanlatra.common.util.TimeFormatUtils
import app.basic.common.util.dp2px
import app.core.common.util.findActivity
import app.reader.base.util.getDrawableCompat
import app.core.common.util.requestCoverFromSl
import com.lanlatra.basic.util.showToast
import app.shared.basic.util.toLogin
import com.lanlatra.novel.modules.bookstore.util.BookCommentUtils
import com.lanlatra.basic.adapter.CommonLoadMoreViewHolder
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.basic.adapter.LoadMoreCommonRecyclerViewAdapter
import com.lanlatra.basic.adapter.LoadMoreViewHolder
import com.lanlatra.basic.bean.User
import com.lanlatra.novel.modules.bookstore.bean.BookReviewBean
import com.lanlatra.novel.modules_bookstore.R
import com.lanlatra.novel.sharebean.BookComment

/**
 * onLikeListener receives the review only after its isLike flag and like count have been updated
 * in place.
 */
class BookReviewRvAdapter(private val onLikeListener: (BookReviewBean.ListBean) -> Unit) :
    LoadMoreCommonRecyclerViewAdapter<BookReviewBean.ListBean>() {
    override fun getLoadMoreLayoutRes(): Int = R.layout.layout_comment_loadmore_footer

    /**
     * Only a CommonLoadMoreViewHolder gets setShowEnd(true); any other footer holder from the base
     * class is returned unchanged.
     */
    override fun createLoadMoreViewHolder(parent: ViewGroup): LoadMoreViewHolder {
        val viewHolder = super.createLoadMoreViewHolder(parent)
        if (viewHolder is CommonLoadMoreViewHolder) {
            viewHolder.setShowEnd(true)
        }
        return viewHolder
    }

    /**
     * Defaults to 0. It is compared with User.getInstance()?.id, and a null current user never
     * equals it, so delete stays hidden when no user is present.
     */
    private var userId = 0
    var onDeleteListener: ((commentId: Int, position: Int, novelId: Long) -> Unit)? = null
        private set
    /**
     * Built on the first bind of a status-4 row with 11dp bounds, then reused.
     * setCompoundDrawables draws using the drawable's own bounds, so those bounds are required.
     */
    private var checkFailIcon: Drawable? = null
    var nickName: String = ""
        private set
    var avatar: String = ""
        private set

    fun setUserInfo(nickName: String, avatar: String) {
        this.nickName = nickName
        this.avatar = avatar
    }

    override fun onBindItem(holder: CommonViewHolder, position: Int, data: BookReviewBean.ListBean) {
        val mTvStatus = holder.findView<TextView>(R.id.tv_status)
        // Status 3 shows the in-review badge, status 4 shows a tappable rejection badge, and any
        // other status hides both the badge and the reason.
        when (data.getStatus()) {
            3 -> {
                mTvStatus.text = "审核中"
                mTvStatus.visibility = View.VISIBLE
                mTvStatus.setBackgroundResource(R.drawable.bg_comment_in_review)
                mTvStatus.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorGray))
                holder.setVisibility(R.id.tv_reason, View.GONE)
                // Clears the fail icon that a recycled status-4 row may still carry.
                mTvStatus.setCompoundDrawables(null, null, null, null)
            }
            4 -> {
                mTvStatus.text = "审核不通过"
                mTvStatus.visibility = View.VISIBLE
                mTvStatus.setBackgroundResource(R.drawable.bg_comment_in_review_fail)
                mTvStatus.setOnClickListener {
                    // Each row toggles its own reason, from that reason's visibility.
                    if (holder.findView<View>(R.id.tv_reason).visibility != View.VISIBLE) {
                        holder.setVisibility(R.id.tv_reason, View.VISIBLE)
                    } else {
                        holder.setVisibility(R.id.tv_reason, View.GONE)
                    }
                }
                mTvStatus.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.colorBright))
                val drawable = checkFailIcon ?: run {
                    context.getDrawableCompat(R.drawable.icon_check_fail).apply {
                        setBounds(0, 0, context.dp2px(11F), context.dp2px(11F))
                    }
                }
                mTvStatus.setCompoundDrawables(null, null, drawable, null)
                checkFailIcon = drawable
            }
            else -> {
                mTvStatus.visibility = View.GONE
                holder.setVisibility(R.id.tv_reason, View.GONE)
            }
        }
        // Delete shows only when setUserId matched the logged-in user's id.
        if (userId == User.getInstance()?.id) {
            holder.setVisibility(R.id.tv_delete, View.VISIBLE)
        } else {
            holder.setVisibility(R.id.tv_delete, View.GONE)
        }
        holder.setText(R.id.my_expand_default, data.getContent())
        // A novelId of 0 means the book is gone. The card is hidden and the like and reply views
        // become INVISIBLE, which keeps their space in the layout.
        if (data.getNovelId() == 0L) {
            holder.setVisibility(R.id.tv_book_delect, View.VISIBLE)
            holder.setVisibility(R.id.bookRly, View.GONE)
            holder.setVisibility(R.id.cb_comment_like, View.INVISIBLE)
            holder.setVisibility(R.id.tv_comment_num, View.INVISIBLE)
        } else {
            holder.setText(R.id.tv_name, data.getBookName())
            holder.setText(R.id.tv_author, data.getAuthor())
            holder.setVisibility(R.id.bookRly, View.VISIBLE)
            holder.setVisibility(R.id.tv_book_delect, View.GONE)
            holder.loadImage(R.id.iv_cover, data.getCover()) {
                requestCoverFromSl(context = context)
            }
            // Only bookStatus 1 allows likes and replies; any other value shows the cover-fail
            // overlay instead.
            if (data.getBookStatus() == 1) {
                holder.setVisibility(R.id.cb_comment_like, View.VISIBLE)
                holder.setVisibility(R.id.tv_comment_num, View.VISIBLE)
                holder.setVisibility(R.id.iv_cover_fail, View.GONE)
            } else {
                holder.setVisibility(R.id.cb_comment_like, View.INVISIBLE)
                holder.setVisibility(R.id.tv_comment_num, View.INVISIBLE)
                holder.setVisibility(R.id.iv_cover_fail, View.VISIBLE)
            }
        }

        holder.setTag(data)
        // createTime is multiplied by 1000 before formatting, so it is taken to be in seconds.
        holder.setText(R.id.tv_last_update, TimeFormatUtils.formatTime(data.getCreateTime() * 1000))

        holder.setText(R.id.tv_comment_num, "${data.getReplyCount()}")

        // Zero replies show the reply label instead of "0"; for example, 5 replies show "5".
        if (data.getReplyCount() == 0) {
            holder.setText(R.id.tv_comment_num, "回复")
        } else {
            holder.setText(R.id.tv_comment_num, "${data.getReplyCount()}")
        }
        val mCbCommentLike = holder.findView<CheckBox>(R.id.cb_comment_like)

        mCbCommentLike.text = BookCommentUtils.formatLikeCount(data.getLikeCount())

        mCbCommentLike.isChecked = data.getIsLike() == 1

        // likeClickListener reads the review from this tag.
        mCbCommentLike.tag = data

        mCbCommentLike.setOnClickListener(likeClickListener)
        holder.setOnClickListener(R.id.tv_delete) {
            // adapterPosition is read at click time, so it reflects moves since bind, and it can
            // be NO_POSITION (-1) if the row has been removed.
            onDeleteListener?.invoke(data.getId(), holder.adapterPosition, data.getNovelId())
        }
        holder.setOnClickListener(R.id.bookRly) {
            // The book card navigates only for an existing book with bookStatus 1, and it passes
            // just the id.
            if (data.getNovelId() != 0L&&data.getBookStatus()==1) {
                ARouter.getInstance().build("/bookstore/book_detail")
                    .withLong("book_id", data.getNovelId())
                    .navigation(context)
            }
        }
        holder.itemView.setOnClickListener {
            if (data.getNovelId() == 0L) {
                return@setOnClickListener
            }
            // The sublist opens only for an existing book with bookStatus 1 and a review status
            // other than 2 or 3. The BookComment is built from the row data plus this adapter's
            // nickName, avatar and userId.
            if (data.getStatus()!=2&&data.getStatus()!=3&&data.getBookStatus()==1) {
                val bookComment = BookComment()
                bookComment.setId(data.getId())
                BookCommentUtils.setLikeCount(bookComment, data.getLikeCount())
                BookCommentUtils.setIsLike(bookComment, data.getIsLike())
                bookComment.setScore(data.getScore())
                bookComment.setCreateTime(data.getCreateTime())
                bookComment.setNickName(nickName)
                bookComment.setAvatar(avatar)
                bookComment.setUserId(userId)
                bookComment.setContent(data.getContent())
                bookComment.setStatus(data.getStatus())
                bookComment.setBookId(data.getNovelId())
                ARouter.getInstance().build("/comment/sublist")
                    .withParcelable("comment", bookComment)
                    .navigation(context.findActivity<Activity>(), 102)
            }
        }
    }

    var reasonVisible: Boolean = true

    fun setOnDeleteListenerValue(listener: ((commentId: Int, position: Int, novelId: Long) -> Unit)?) {
        this.onDeleteListener = listener
    }

    /**
     * Rebinding every row lets the delete-button check run again against the new id.
     */
    fun setUserId(userId: Int) {
        this.userId = userId
        notifyDataSetChanged()
    }

    /**
     * 回复刷新某条数据
     */
    fun updateComment(comment: BookComment) {
        // Updates the first item with a matching id; if no item matches, nothing happens. Only the
        // like count and the flag are copied, and then every row rebinds.
        val item = items.find { it.getId() == comment.getId() }
        if (item != null) {
            item.setLikeCount(BookCommentUtils.getLikeCount(comment))
            item.setIsLike(BookCommentUtils.getIsLike(comment))
            notifyDataSetChanged()
        }
    }

    /**
     * CheckBox toggles its checked state before onClick runs, so isChecked already holds the new
     * state here. In-review rows undo the toggle, and a missing network restores the state from
     * the model. Otherwise the model follows the box: for example, an unliked review with 7 likes
     * becomes isLike 1 with 8 likes. A logged-out tap unchecks the box and goes to login.
     */
    private val likeClickListener = View.OnClickListener { v ->
        val box = v as CheckBox

        if (User.isLogin()) {

            val review = box.tag as BookReviewBean.ListBean

            if (review.getStatus() == 3) {
                box.isChecked = !box.isChecked
                return@OnClickListener
            }

            if (!NetworkMonitor.get().currentNetwork.isAvailable) {
                box.isChecked = review.getIsLike() == 1
                context.showToast(R.string.request_network_default_error_msg)
                return@OnClickListener
            }

            review.setIsLike(if (box.isChecked) 1 else 0)

            if (review.getIsLike() == 1) {
                review.setLikeCount(review.getLikeCount() + 1)
            } else {
                review.setLikeCount(review.getLikeCount() - 1)
            }

            box.text = BookCommentUtils.formatLikeCount(review.getLikeCount())

            onLikeListener(review)
        } else {
            box.isChecked = false
            context.toLogin()
        }
    }
    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.item_book_comment_review
    }
}
