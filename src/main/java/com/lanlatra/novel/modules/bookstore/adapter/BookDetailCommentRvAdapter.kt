/*
 * Binds book comments into rows that show avatar, nickname, content, time, score, like state and a
 * preview of replies, and it shows no more than three rows. The click listeners are shared across
 * rows and find their comment through the BookComment stored in the clicked view's tag, so each
 * bind must set those tags. A like tap calls the constructor's likeListener, which reports success
 * and a message back; only on success are the comment's like status and count changed locally and
 * shown. Delete and report choices are passed to deleteCallback and reportCallback, which the
 * owner sets; while they are null, those choices only close the dialog.
 */
package com.lanlatra.novel.modules.bookstore.adapter

import android.app.Activity
import com.alibaba.android.arouter.launcher.ARouter
import app.route.navigation
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import lib.app.context.AppContext
import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.adapter.CommonViewHolder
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
import com.lanlatra.novel.modules.bookstore.widget.SubCommentListView
import com.lanlatra.novel.modules_bookstore.R
import com.lanlatra.novel.sharebean.BookComment

/**
 * likeListener receives the comment plus a callback taking (success, message); bookId is copied
 * onto a comment before its reply list opens; fragment is the navigation source for request code
 * 102.
 */
class BookDetailCommentRvAdapter(private val bookId: Long, private val likeListener:
(BookComment, (Boolean, String) -> Unit) -> Unit, private val fragment: Fragment) :
        CommonRecyclerViewAdapter<BookComment>() {

    var deleteCallback: ((BookComment) -> Unit)? = null

    /**
     * Receives the comment id, the chosen menu item id and the comment content from the more menu.
     */
    var reportCallback: ((Int, Int, String) -> Unit)? = null

    /**
     * A signed-in author gets the delete dialog from the overflow button, other signed-in users
     * get the report menu, and signed-out users are sent to login.
     */
    private val moreClickListener = View.OnClickListener {
        if (User.isLogin()) {
            val comment = it.tag as BookComment
            if (comment.userId == User.getInstance().id) {
                showDeleteDialog(comment)
            } else {
                showMoreMenu(comment)
            }
        } else {
            NightModeUtils.startLogin(context)
        }
    }


    private val deleteClickListener = View.OnClickListener {
        val comment = it.tag as BookComment
        showDeleteDialog(comment)
    }


    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        val item = getItem(position)
        holder.loadImage(
                R.id.iv_head_img,
                item.avatar,
                modifier = {
                    centerCrop().placeholder(WrapperDrawable(DpUtil.getDrawableCompat(context, com.lanlatra.basic.R.drawable.ic_default_head_img_blank2)))
                }
        )
        // One listener is created per bind and captures this item, so the avatar and the nickname
        // open the same review.
        val openBookReview = View.OnClickListener { openBookReview(item) }
        holder.setOnClickListener(R.id.iv_head_img, openBookReview)

        holder.setOnClickListener(R.id.tv_nickname, openBookReview)
        holder.setText(R.id.tv_nickname, item.nickname)

        holder.setText(R.id.tv_content, item.content)
        // updateTime is held in seconds and formatted as milliseconds, e.g. 1700000000 becomes
        // 1700000000000.
        holder.setText(R.id.tv_last_update, TimeUtils.formatTime(item.updateTime * 1000))
        holder.setText(R.id.tv_reply_count, BookCommentUtils.formatReplyCount(item.replyCount))

        val checkBox = holder.findView<CheckBox>(R.id.cb_comment_like)
        checkBox.text = BookCommentUtils.formatLikeCount(BookCommentUtils.getLikeCount(item))
        // Only status 1 shows as liked; 2 (cancelled) and any other value show the box unchecked.
        checkBox.isChecked = BookCommentUtils.getLikeStatus(item) == 1
        holder.findView<Star>(R.id.star).setMark(item.score)
        // The tag lets the single shared likeCheckListener know which comment was tapped.
        checkBox.tag = item
        checkBox.setOnClickListener(likeCheckListener)


        val subCommentView = holder.findView<LinearLayout>(R.id.ll_sub_comment)
        val subCommentList = item.subComments
        // Rows are recycled, so the reply block must be hidden explicitly when a comment has no
        // replies.
        if (subCommentList.isNullOrEmpty()) {
            subCommentView.visibility = View.GONE
        } else {
            val listView = holder.findView<SubCommentListView>(R.id.sub_listview)
            subCommentView.visibility = View.VISIBLE
            listView.setData(item.subComments)
            // The navigation handler is attached only once per recycled view and then kept for
            // later binds.
            if (listView.getNavigation() == null) {
                listView.setNavigation {
                    this.navigation(fragment, 102)
                }
            }
            // The label uses replyCount, which can be larger than the number of previewed sub
            // comments.
            holder.setText(R.id.tv_sub_comment_more,
                    "查看共${item.replyCount}条回复")
        }
        // The review label shows for any status other than 1, the same value that
        // subCommentClickListener requires before opening replies.
        holder.setVisibility(R.id.tv_review, if (item.status == 1) View.GONE else View.VISIBLE)
        holder.setVisibility(R.id.tv_delete, if (User.isLogin() && User.getInstance().id == item.userId)
            View.VISIBLE else View.GONE)

        holder.setViewTag(R.id.iv_multi, item)
        holder.setOnClickListener(R.id.iv_multi, moreClickListener)


        holder.setViewTag(R.id.tv_delete, item)
        holder.setOnClickListener(R.id.tv_delete, deleteClickListener)
        // The row tag is what subCommentClickListener reads.
        holder.setTag(item)
        holder.setItemClickListener(subCommentClickListener)
    }

    override fun computeItemCount(): Int {
        // Caps the list at three rows: 10 comments show 3, while 2 comments show 2.
        return Math.min(super.computeItemCount(), 3)
    }


    /**
     * By the time this runs, the CheckBox has already toggled itself, so isChecked is the state
     * the user asked for.
     */
    private val likeCheckListener = View.OnClickListener {

        val checkBox = it as CheckBox
        if (User.isLogin()) {
            val comment = it.tag as BookComment
            if (NetworkMonitor.get().currentNetwork.isConnected) {
                likeListener(comment) { success, msg ->
                    if (!success) {
                        // A failed request reverts the toggle and leaves the stored status and
                        // count unchanged.
                        checkBox.isChecked = !checkBox.isChecked
                    } else {
                        // 1: liked, 2: like cancelled
                        BookCommentUtils.setLikeStatus(comment,
                                if (checkBox.isChecked) 1
                                else 2)

                        if (BookCommentUtils.getLikeStatus(comment)
                                == 1) {
                            BookCommentUtils.setLikeCount(comment, BookCommentUtils.getLikeCount(comment) + 1)
                        } else {
                            BookCommentUtils.setLikeCount(comment, BookCommentUtils.getLikeCount(comment) - 1)
                            // Clamps the count at zero: cancelling at count 0 gives -1, which is
                            // reset to 0.
                            if (BookCommentUtils.getLikeCount(comment) < 0) {
                                BookCommentUtils.setLikeCount(comment, 0)
                            }
                        }

                        checkBox.text = BookCommentUtils.formatLikeCount(BookCommentUtils.getLikeCount(comment))
                    }
                }
            } else {
                // With no connection, no request is made and the box is set back to the stored
                // status.
                checkBox.isChecked = BookCommentUtils.getLikeStatus(comment) ==
                        1
                ToastUtils.show(context, R.string.request_network_default_error_msg)
            }
        } else {
            // A signed-out tap must not leave the box checked.
            checkBox.isChecked = false
            NightModeUtils.startLogin(context)
        }
    }


    private val subCommentClickListener = View.OnClickListener {
        val comment = it.tag as BookComment
        //只有审核通过的评论才能进去详情看数据
        if (comment.userId != 0 && comment.status == 1) {
            // The adapter's bookId is stamped on the comment before it is sent as a parcelable.
            comment.bookId = bookId
            ARouter.getInstance()
                    .build("/comment/sublist")
                    .withParcelable("comment", comment)
                    .navigation(fragment, 102)
        } else {
            ToastUtils.show(context, R.string.comment_reviewing)
        }
    }


    private fun openBookReview(comment: BookComment) {
        // A userId of 0 has no review page to open, so the tap does nothing.
        if (comment.userId == 0) {
            return
        }
        ARouter.getInstance()
                .build("/comment/book_review")
                .withInt("user_id", comment.userId)
                .withInt("comment", comment.id)
                .navigation(ContextCompat.getActivity(context, Activity::class.java), 102)
    }


    private fun showDeleteDialog(comment: BookComment) {
        // Uses the night dialog theme when the app is in night mode.
        val dialog = MenuDialog(context,
                if (NightModeUtils.isNight(AppContext.get())) com.lanlatra.simple_skin_lib.R.style.AppTheme_Dialog_Night
                else com.lanlatra.simple_skin_lib.R.style.AppTheme_Dialog)
        val deleteBuilder = MenuDialog.Item()
        deleteBuilder.setText(R.string.delete)
        // Runs the delete callback, if one is set, before dismissing the dialog.
        deleteBuilder.setOnClickListener { _ ->
            deleteCallback?.invoke(comment)
            dialog.dismiss()
        }
        dialog.addItem(deleteBuilder)
        dialog.show()
    }


    private fun showMoreMenu(comment: BookComment) {
        val dialog = BookCommentUtils.createMoreDialog(context)
        dialog.setOnItemClickListener { v, item ->
            val itemId = item.id
            // Passes the comment id, the selected menu item's id and the comment text.
            reportCallback?.invoke(comment.id, itemId, comment.content)
            dialog.dismiss()
        }
        dialog.show()
    }


    override fun getLayoutRes(viewType: Int): Int {
        return R.layout.item_book_comment
    }
}
