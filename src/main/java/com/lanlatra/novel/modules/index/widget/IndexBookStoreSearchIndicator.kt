/*
 * Keeps the indicator's measured width unless a new measurement differs from the kept one by more
 * than 5 dp, so small changes do not resize it. Example: kept 300 px and new 306 px with a 10 px
 * threshold reports 300 again.
 */
package com.lanlatra.novel.modules.index.widget

import android.content.Context
import android.util.AttributeSet
import app.basic.common.util.dp2px
import net.lucode.hackware.magicindicator.MagicIndicator
import kotlin.math.abs

class IndexBookStoreSearchIndicator(
        context: Context?,
        attrs: AttributeSet?,
) : MagicIndicator(context, attrs) {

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
