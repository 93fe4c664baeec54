/*
 * Draws one whole chapter as a single tall view for the scroll mode, sized and painted from the
 * layout values the bound PageLoader holds. bindPage must come before anything shows: until then
 * the view measures to its padding alone and draws nothing.
 */
package com.lanlatra.novel.modules.reader.pagewidget

import android.content.Context
import android.graphics.Canvas
import android.view.View
import com.lanlatra.novel.sharebean.reader.TxtPage

/** Draws a whole chapter ([TxtPage] of all its lines) in the scroll mode, one line per line height. */
class TxtContentView(context: Context) : View(context) {

    private var page: TxtPage? = null
    private var loader: PageLoader? = null

    fun bindPage(page: TxtPage, loader: PageLoader) {
        this.page = page
        this.loader = loader
        requestLayout()
        invalidate()
    }

    fun getPage(): TxtPage? = page

    /**
     * Height is lines times line height plus padding: 40 lines at a lineHeight of 50 with 10 px
     * padding top and bottom measure 2020 px. The width is whatever the parent offers.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val lineHeight = loader?.lineHeight ?: 0
        val lines = page?.lines?.size ?: 0
        val height = lines * lineHeight + paddingTop + paddingBottom
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height)
    }

    override fun onDraw(canvas: Canvas) {
        val page = page ?: return
        val loader = loader ?: return
        var top = paddingTop.toFloat()
        page.lines.forEachIndexed { i, line ->
            val paint = if (i < page.titleLines) loader.titlePaint else loader.textPaint
            top += loader.lineHeight
            // Each line's slot ends at top, and the baseline sits half the spare space above that.
            // With lineHeight 50 and a text size of 30, the first baseline is at paddingTop + 40.
            canvas.drawText(line, paddingLeft.toFloat(), top - (loader.lineHeight - paint.textSize) / 2, paint)
        }
    }
}
