package com.lanlatra.novel.modules.bookstore.util

import android.content.Context
import android.view.View
import com.lanlatra.basic.dialog.MenuDialog
import com.lanlatra.basic.util.NightModeUtils
import com.lanlatra.novel.modules_bookstore.R
import com.lanlatra.novel.sharebean.BookComment

/** A comment's likes and counts as the lists show them, and the "more" menu on others' comments. */
object BookCommentUtils {

    /** "回复" for none, else the count; 10000 and more in 万. */
    fun formatReplyCount(count: Int): String = if (count <= 0) "回复" else formatCount(count)

    /** "赞" for none, else the count; 10000 and more in 万. */
    fun formatLikeCount(count: Int): String = if (count <= 0) "赞" else formatCount(count)

    private fun formatCount(count: Int): String =
        if (count >= 10000) String.format("%.1f万", count / 10000f) else count.toString()

    fun getLikeCount(comment: BookComment): Int = comment.likeCount

    fun setLikeCount(comment: BookComment, count: Int) {
        comment.likeCount = count
    }

    /** 1: liked, 2: not. */
    fun getLikeStatus(comment: BookComment): Int = comment.likeState

    fun setLikeStatus(comment: BookComment, status: Int) {
        comment.likeState = status
    }

    /** 1 when liked, else 0 (the review list's form). */
    fun getIsLike(comment: BookComment): Int = if (comment.likeState == 1) 1 else 0

    fun setIsLike(comment: BookComment, isLike: Int) {
        comment.likeState = if (isLike == 1) 1 else 2
    }

    /** The like request's flag for a tap on the comment: 2 (unlike) when liked, else 1 (like). */
    fun likeFlag(comment: BookComment): Int = if (comment.likeState == 1) 2 else 1

    /** The menu on another user's comment: the report reasons; an item's id is the report type. */
    fun createMoreDialog(context: Context): CommentMenuDialog = CommentMenuDialog(
        context,
        if (NightModeUtils.isNightMode(context)) com.lanlatra.simple_skin_lib.R.style.AppTheme_Dialog_Night
        else com.lanlatra.simple_skin_lib.R.style.AppTheme_Dialog
    ).apply {
        addMenuItem(REPORT_AD, R.string.detail_report_ad)
        addMenuItem(REPORT_ABUSE, R.string.detail_report_abuse)
        addMenuItem(REPORT_SPOILER, R.string.detail_report_spoiler)
    }

    const val REPORT_AD = 1
    const val REPORT_ABUSE = 2
    const val REPORT_SPOILER = 3
}

/** A [MenuDialog] whose rows carry ids; a tap goes to the item click listener with the row's item. */
class CommentMenuDialog(context: Context, themeResId: Int) : MenuDialog(context, themeResId) {

    /** A row with its id. */
    class MenuItem(val id: Int) {
        val item = MenuDialog.Item()
    }

    private var itemClickListener: ((View, MenuItem) -> Unit)? = null

    fun addMenuItem(id: Int, textRes: Int) {
        val menuItem = MenuItem(id)
        menuItem.item.setText(textRes).setOnClickListener(View.OnClickListener { itemClickListener?.invoke(it, menuItem) })
        addItem(menuItem.item)
    }

    fun setOnItemClickListener(listener: (View, MenuItem) -> Unit) {
        itemClickListener = listener
    }
}
