package com.lanlatra.novel.modules.bookstore.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.lanlatra.novel.modules_bookstore.R
import com.alibaba.android.arouter.facade.Postcard
import com.lanlatra.novel.sharebean.BookComment

/**
 * A comment's first replies as "nickname：text" lines. A tap opens the comment's reply list: the list's
 * [getNavigation] finishes the /comment/sublist postcard (started from the row's comment, set by [setComment]).
 */
class SubCommentListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    private var navigation: (Postcard.() -> Unit)? = null

    init {
        orientation = VERTICAL
    }

    fun setData(replies: List<BookComment.ReplyBean>?) {
        removeAllViews()
        replies.orEmpty().forEach { reply ->
            addView(TextView(context).apply {
                text = "${reply.nickname}：${reply.content}"
                setTextColor(ContextCompat.getColor(context, R.color.detail_reply_text))
                maxLines = 2
            })
        }
    }

    fun getNavigation(): (Postcard.() -> Unit)? = navigation

    fun setNavigation(navigation: Postcard.() -> Unit) {
        this.navigation = navigation
    }
}
