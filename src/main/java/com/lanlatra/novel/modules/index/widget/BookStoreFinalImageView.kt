/*
 * Sizes a cover image to a quarter of the screen width, less the parent's horizontal padding and
 * this view's horizontal margins, with a height 1.3333 times that width; the incoming measure
 * specs are ignored except in the editor preview.
 */
package com.lanlatra.novel.modules.index.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.lanlatra.basic.widget.NiceImageView
import com.lanlatra.basic.util.StatusBarUtils

/**
 * ## desc   : 120:160
 *
 */
class BookStoreFinalImageView @JvmOverloads constructor(context: Context,
                                                        attrs: AttributeSet? = null,
                                                        defStyleAttr: Int = 0)
    : NiceImageView(context, attrs, defStyleAttr) {
    private val widthRatio = 0.25f//每本宽度占总宽度
    private val heightRatio = 1.3333f//图片高宽1.3333

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (isInEditMode) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            return
        }
        //计算图片高宽
        val vg = parent as ViewGroup

        val availableWidth = StatusBarUtils.getScreenWidth(context) - vg.paddingLeft - vg.paddingRight

        // Needs MarginLayoutParams; other layout params throw a ClassCastException here.
        val lp = layoutParams as ViewGroup.MarginLayoutParams

        // Example: a 1080 screen with parent padding 20 on each side gives 1040, a quarter is 260,
        // and margins of 10 and 10 leave w 250 and h 333.
        val w = (availableWidth * widthRatio).toInt() - (lp.leftMargin + lp.rightMargin)
        val h = (w * heightRatio).toInt()

        setMeasuredDimension(w, h)
    }
}
