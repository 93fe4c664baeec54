/*
 * Shows a book's cover page with the cover image, title, author, update time, chapter count,
 * category and status, filling its parent from a fixed layout. setCollBook fills the texts from
 * the book bean, and setCover sets the image. setFont and setTextColor restyle all seven text
 * views, including the category label, which no other method here touches. After construction the
 * calls do not depend on one another and may come in any order.
 */
package com.lanlatra.novel.modules.reader.widget

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lanlatra.basic.widget.SimpleTextView
import com.lanlatra.novel.modules.reader.bean.Font
import com.lanlatra.novel.modules_reader.R
import com.lanlatra.novel.sharebean.reader.CollBookBean

import app.core.basic.util.dp
import app.core.common.util.TextFormatUtils

import com.lanlatra.basic.util.DateUtils

class ReaderCoverView(context: Context) : ConstraintLayout(context) {
    private lateinit var coverView: ImageView
    private lateinit var titleView: SimpleTextView
    private lateinit var authorView: SimpleTextView
    private lateinit var timeView: SimpleTextView
    private lateinit var chapterCountView: SimpleTextView
    private lateinit var categoryView: SimpleTextView
    private lateinit var statusView: SimpleTextView
    private lateinit var categoryLabelView: SimpleTextView

    init {
        layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // Leaves dp(30f) free at the right edge, with no padding on the other edges.
        setPadding(0, 0, dp(30f), 0)
        LayoutInflater.from(context).inflate(R.layout.layout_reader_cover_hor, this, true)
        coverView = findViewById(R.id.iv_cover)
        titleView = findViewById(R.id.tv_title)
        authorView = findViewById(R.id.tv_author)
        timeView = findViewById(R.id.tv_time)
        chapterCountView = findViewById(R.id.tv_chapter_count)
        categoryView = findViewById(R.id.tv_category)
        statusView = findViewById(R.id.tv_status)
        categoryLabelView = findViewById(R.id.tv_category_label)

    }

    fun setCollBook(collBookBean: CollBookBean) {
        titleView.text = collBookBean.title
        // Author and update time each show a fixed label, a slash, then the value.
        authorView.text = "作者/${collBookBean.author}"
        // updateTime is multiplied by 1000 before formatting, so a value in seconds reaches
        // DateUtils in milliseconds; 1 becomes 1000.
        timeView.text = "更新/" + DateUtils.format(
                collBookBean.updateTime * 1000,
                "yyyy-MM-dd HH:mm"
        )
        val chapterCount = collBookBean.chapterCount.toString() + "章"
        // A null category shows a fixed fallback label instead of the word null.
        val category = collBookBean.category ?: "未知"
        chapterCountView.text = chapterCount
        categoryView.text = category
        statusView.text = TextFormatUtils.formatStatus(collBookBean.status)

    }

    fun setCover(drawable: Drawable) {
        coverView.setImageDrawable(drawable)
    }

    fun setFont(font: Font) {
        // One typeface is built per call and shared by all seven text views.
        val typeface: Typeface = font.getTypeface(context)
        titleView.typeface = typeface
        authorView.typeface = typeface
        timeView.typeface = typeface
        chapterCountView.typeface = typeface
        categoryView.typeface = typeface
        statusView.typeface = typeface
        categoryLabelView.typeface = typeface
    }

    /** The texts in the page's text colour (day or night). */
    fun setTextColor(color: Int) {
        // Every text view gets the same colour; the cover image is left as it is.
        listOf(titleView, authorView, timeView, chapterCountView, categoryView, statusView, categoryLabelView).forEach { it.setTextColor(color) }
    }
}
