/*
 * Hosts one banner child, measures it no wider than the screen, and scales it down uniformly when
 * it is wider than this container. It then lays the child out bottom-aligned, shifted to cancel
 * the growth or shrink that a center-pivot scale causes. When the container has no children, draw
 * asks childViewGetter for a view and paints it onto this canvas without adding it. onMeasure must
 * run before onLayout, because layout reads the child's measured size and the scale set while
 * measuring.
 */
package com.lanlatra.novel.modules.index.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.lanlatra.basic.util.StatusBarUtils

/**
 * ## desc   :广告容器
 *
 */
@SuppressLint("ViewConstructor")
class BannerAdContainer @JvmOverloads constructor(context: Context,
                                                  attrs: AttributeSet? = null,
                                                  defStyleAttr: Int = 0) : ViewGroup(context, attrs, defStyleAttr) {

    /**
     * Gives a view to paint only while the container has no child; it is called on every such draw
     * and may return null.
     */
    var childViewGetter: (() -> View?)? = null

    init {
        // ViewGroups skip draw by default, so without this the fallback painting in draw would
        // never run.
        setWillNotDraw(false)
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        if (childCount > 0) return
        childViewGetter?.invoke()?.draw(canvas)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (childCount == 0) return
        val child = getChildAt(0)
        val cw = child.measuredWidth
        val ch = child.measuredHeight

        //图片缩放后偏移值
        var sw = 0
        var sh = 0
        // Only scaleX is checked because onMeasure always sets both axes to the same factor.
        // Example: a 720x200 child at scale 0.5 gives scaleW -360 and scaleH -100, so sw is -180
        // and sh is -50.
        if (child.scaleX != 1f) {
            //图片大小缩放后差值
            val scaleW = child.measuredWidth * child.scaleX - child.measuredWidth
            val scaleH = child.measuredHeight * child.scaleY - child.measuredHeight
            sw = (scaleW / 2).toInt()
            sh = (scaleH / 2).toInt()
        }
        //底部对齐
        val top = (measuredHeight - ch + t - top) - sh
        child.layout(l - left + sw, top, l - left + sw + cw, top + ch)
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        if (childCount == 0) return
        val child = getChildAt(0)
        child.measure(View.MeasureSpec.makeMeasureSpec(StatusBarUtils.getScreenWidth(context), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        // A child wider than this container is shrunk uniformly to fit, one that fits keeps its
        // own size. Example: container 360, child 720 gives percent 0.5.
        if (child.measuredWidth > measuredWidth) {
            val percent = measuredWidth * 1f / child.measuredWidth
            child.scaleX = percent
            child.scaleY = percent
        } else {
            child.scaleX = 1f
            child.scaleY = 1f
        }
    }
}
