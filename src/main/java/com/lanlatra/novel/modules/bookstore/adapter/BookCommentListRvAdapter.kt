/*
 * Renders a book's paged comment list, showing each comment's author, text, time, star score, like
 * state and a preview of replies, and routes row actions out of the adapter. Likes are toggled
 * locally through BookCommentUtils and then reported through onLikeListener. Report choices and
 * deletions are reported through the reportListener and deleteListener properties, which the owner
 * sets. Each clickable view carries its BookComment as a tag, so the shared listeners act on the
 * comment bound last. Login state decides whether likes, the more menu and the delete button act
 * at all.
 */
package com.lanlatra.novel.modules.bookstore.adapter

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import lib.app.context.AppContext
import com.lanlatra.basic.R as BasicR
import com.lanlatra.basic.adapter.CommonLoadMoreViewHolder
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.basic.adapter.LoadMoreCommonRecyclerViewAdapter
import com.lanlatra.basic.adapter.LoadMoreViewHolder
import com.lanlatra.basic.bean.User
import com.lanlatra.basic.dialog.MenuDialog
import com.lanlatra.basic.drawable.WrapperDrawable
import com.lanlatra.basic.network.NetworkMonitor
import com.lanlatra.basic.util.ContextCompat
import com.lanlatra.basic.util.DpUtil
import com.lanlatra.basic.util.NightModeUtils
import com.lanlatra.basic.util.TimeUtils
import com.lanlatra.basic.util.ToastUtils
import com.lanlatra.basic.widget.Star
import com.lanlatra.novel.modules.bookstore.util.BookCommentUtils
import com.lanlatra.novel.modules.bookstore.util.CommentMenuDialog
import com.lanlatra.novel.modules.bookstore.widget.SubCommentListView
import com.lanlatra.novel.modules_bookstore.R
import com.lanlatra.novel.sharebean.BookComment
import com.lanlatra.simple_skin_lib.R as SkinR

class BookCommentListRvAdapter(
    private val bookId: Long,
    private val onLikeListener: (BookComment) -> Unit
) : LoadMoreCommonRecyclerViewAdapter<BookComment>() {

    override fun getLoadMoreLayoutRes(): Int = R.layout.layout_comment_loadmore_footer

    override fun createLoadMoreViewHolder(parent: ViewGroup): LoadMoreViewHolder {
        // The footer is switched to show its end state only when the base class returns a
        // CommonLoadMoreViewHolder; any other holder type is returned unchanged.
        val vh = super.createLoadMoreViewHolder(parent)
        if(vh is CommonLoadMoreViewHolder) {
            vh.setShowEnd(true)
        }
        return vh
    }

    override fun getLayoutRes(viewType: Int) = R.layout.item_book_comment_list

    override fun onBindItem(holder: CommonViewHolder, itemViewType: Int, item: BookComment) {
        holder.loadImage(R.id.iv_head_img, item.avatar) {
            centerCrop()
                .placeholder(
                    WrapperDrawable(
                        DpUtil.getDrawableCompat(context, BasicR.drawable.ic_default_head_img_blank2)
                    )
                )
        }
        holder.setText(R.id.tv_nickname, item.nickname)
        holder.setText(R.id.tv_content, item.content)
        // createTime is multiplied by 1000 before formatting, so a stored value of 60 is passed as
        // 60000.
        holder.setText(R.id.tv_last_update,  TimeUtils.formatTime(item.createTime * 1000))
        holder.setText(R.id.tv_reply_count,  BookCommentUtils.formatReplyCount(item.replyCount))
        holder.apply {
                val cbCommentLike = findView<CheckBox>(R.id.cb_comment_like)
                val likeState = BookCommentUtils.getLikeStatus(item)
                // Only a like status of 1 shows the box as checked; any other value, including 2,
                // shows it unchecked.
                cbCommentLike.isChecked = likeState == 1
                cbCommentLike.text = BookCommentUtils.formatLikeCount(BookCommentUtils.getLikeCount(item))
                findView<Star>(R.id.star).setMark(item.score)
                cbCommentLike.tag = item
                cbCommentLike.setOnClickListener(likeClickListener)
                
                val llSubComents = findView<LinearLayout>(R.id.ll_sub_comment)
                val subComments = item.subComments
                // The reply preview is hidden when subComments is null or empty. Otherwise the
                // footer text takes its number from replyCount rather than from the size of
                // subComments, e.g. 5 gives "查看共5条回复".
                if(subComments.isNullOrEmpty()){
                    llSubComents.visibility = View.GONE
                } else{
                    val lvSubComent = findView<SubCommentListView>(R.id.sub_listview)
                    llSubComents.visibility = View.VISIBLE
                    lvSubComent.setData(item.subComments)
                    setText(R.id.tv_sub_comment_more, "查看共${item.replyCount}条回复")
                }

                // A new listener is made on each bind so that it captures this item; the avatar
                // and the nickname both open the review page.
                val onReviewClickListener = View.OnClickListener{openBookReview(item)}
                setOnClickListener(R.id.iv_head_img, onReviewClickListener)
                setOnClickListener(R.id.tv_nickname, onReviewClickListener)
                // The review label shows for every comment type except 1, and the delete button
                // shows only on the logged-in user's own comments.
                setVisibility(R.id.tv_review, if (item.commentType != 1) View.VISIBLE else View.GONE)
                setVisibility(R.id.tv_delete, if (User.isLogin() && User.getInstance().id == item.userId) View.VISIBLE else View.GONE)

                setViewTag(R.id.iv_multi, item)
                setOnClickListener(R.id.iv_multi, moreClickListener)
                setViewTag(R.id.tv_delete, item)
                setOnClickListener(R.id.tv_delete, deleteClickListner)
            }
        holder.setTag(item)
        holder.setItemClickListener(subCommentClickListener)
    }

    /**
     * 点赞
     */
    private val likeClickListener = View.OnClickListener {
        // By the time this runs the CheckBox has already toggled, so isChecked is the state the
        // user asked for: checked maps to status 1 and unchecked to status 2.
        val cbLike = it as CheckBox
        if (User.isLogin()) {
            val comment = cbLike.tag as BookComment
            if (NetworkMonitor.get().currentNetwork.isAvailable) {
                BookCommentUtils.setLikeStatus(comment, if (cbLike.isChecked) 1 else 2)
                if(BookCommentUtils.getLikeStatus(comment) == 1) {
                    BookCommentUtils.setLikeCount(comment, BookCommentUtils.getLikeCount(comment) + 1)
                } else {
                    // Unliking lowers the count by one and clamps it at zero, so a count of 0 that
                    // is unliked stays 0 instead of becoming -1.
                    BookCommentUtils.setLikeCount(comment, BookCommentUtils.getLikeCount(comment) - 1)
                    if(BookCommentUtils.getLikeCount(comment) < 0){
                        BookCommentUtils.setLikeCount(comment, 0)
                    }
                }
                cbLike.text = BookCommentUtils.formatLikeCount(BookCommentUtils.getLikeCount(comment))
                onLikeListener.invoke(comment)
            } else {
                // With no network, the box is set back to the stored status, which undoes the
                // toggle, and nothing is reported.
                cbLike.isChecked = BookCommentUtils.getLikeStatus(comment) == 1
                ToastUtils.showToast(context, R.string.request_network_default_error_msg)
            }
        } else {
            // A tap while logged out is undone by unchecking the box before checkUserVip is called
            // with the context.
            cbLike.isChecked = false
            NightModeUtils.checkUserVip(context)
        }
    }

    /**
     * 打开书评页
     */
    private fun openBookReview(comment: BookComment){
        // Comments with userId 0 open nothing. Otherwise the review page is started for a result
        // with request code 102 from the Activity behind the adapter's context, so the result
        // returns to that Activity.
        if(comment.userId == 0) return
        val postcard = ARouter.getInstance().build("/comment/book_review")
        postcard.withInt("user_id", comment.userId)
        postcard.withInt("comment", comment.id)
        postcard.navigation(ContextCompat.getActivityFromContext(context, Activity::class.java), 102)
    }

    /**
     * Both listeners are set by the owner. When they are null, choosing a report item or
     * confirming a delete only closes the dialog.
     */
    var reportListener: ((commentId: Int, type: Int, content: String) -> Unit)? = null
    var deleteListener: ((comment: BookComment) -> Unit)? = null

    /**
     * 多功能
     */
    private val moreClickListener = View.OnClickListener {
        val context = this.context
        if (User.isLogin()) {
            val comment = it.tag as BookComment
            // On the user's own comment the more button offers deletion; on anyone else's it
            // offers the report menu.
            if(comment.userId == User.getInstance().id){
                showDeleteDialog(comment)
            } else {
                showMoreMenu(comment)
            }
        } else {
            NightModeUtils.checkUserVip(context)
        }
    }

    /**
     * 显示弹窗
     */
    private fun showMoreMenu(comment: BookComment){
        val dialogCommentMenu = BookCommentUtils.createMoreDialog(context)
        dialogCommentMenu.setOnItemClickListener { _, it: CommentMenuDialog.MenuItem ->
            val type = it.id
            reportListener?.invoke(comment.id, type, comment.content)
            dialogCommentMenu.dismiss()
        }
        dialogCommentMenu.show()
    }

    /**
     * 删除评论
     */
    private val deleteClickListner = View.OnClickListener {
        val comment = it.tag as BookComment
        showDeleteDialog(comment)
    }

    /**
     * 显示删除评论弹窗
     */
    private fun showDeleteDialog(comment: BookComment){
        val context = this.context
        // The dialog theme follows night mode, which is read from the application context rather
        // than from the adapter's context.
        val deleteDialog = MenuDialog(
            context, if (NightModeUtils.isNightMode(AppContext.get()))
                SkinR.style.AppTheme_Dialog_Night else SkinR.style.AppTheme_Dialog
        )
        val builder = MenuDialog.Item()
        builder.setText(R.string.delete)
        builder.setOnClickListener { _ ->
            deleteListener?.invoke(comment)
            deleteDialog.dismiss()
        }
        deleteDialog.addItem(builder)
        deleteDialog.show()
    }

    /**
     * 书评点击回复列表
     */
    private val subCommentClickListener = View.OnClickListener {
        val bookComment = it.tag as BookComment
        // Only comments of type 1 with a non-zero userId open the reply list. The book id is
        // written into the comment before it is parceled, because the comment is the only extra
        // the sublist page receives.
        if(bookComment.userId == 0) return@OnClickListener
        if(bookComment.commentType == 1){
            bookComment.setBookId(bookId)
            val postcard = ARouter.getInstance().build("/comment/sublist")
            postcard.withParcelable("comment", bookComment)
            postcard.navigation(ContextCompat.getActivityFromContext(context, Activity::class.java), 102)
        }
    }
}
