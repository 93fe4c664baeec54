package com.lanlatra.novel.modules.user.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatTextView

/** The answer under a help question: measures its full text height, which the fold animation opens to. */
class HelpContentTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    var expanded = false
        private set

    /** The height the whole text takes at the current width. */
    val contentHeight: Int
        get() {
            // Before layout the width is 0, so the parent's width is used instead. It is kept at
            // least 1 so the exact spec never gets 0.
            val width = (if (width > 0) width else (parent as? View)?.width ?: 0).coerceAtLeast(1)
            // The unbounded height makes measuredHeight the whole text's height, not the folded
            // one.
            measure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
            )
            return measuredHeight
        }

    fun setExpansion(expanded: Boolean) {
        this.expanded = expanded
    }
}
