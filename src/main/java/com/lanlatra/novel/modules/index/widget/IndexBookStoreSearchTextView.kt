/*
 * Keeps the text view's measured width unless a new measurement differs from the kept one by more
 * than 5 dp, so small text changes do not resize it. Example: kept 200 px and new 195 px with a 10
 * px threshold reports 200 again.
 */
package com.lanlatra.novel.modules.index.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.basic.common.util.dp2px
import kotlin.math.abs

class IndexBookStoreSearchTextView(
        context: Context,
        attrs: AttributeSet?,
) : AppCompatTextView(context, attrs) {

    private var lastWidth: Int = 0

    private val widthThreshold = dp2px(5f)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        if (abs(measuredWidth - lastWidth) > widthThreshold) {
            lastWidth = measuredWidth

        } else {
            super.setMeasuredDimension(lastWidth, measuredHeight)
        }
    }
}
