/*
 * Adds offsets and optional drawing to the items of a LinearLayoutManager list, with settings held
 * in a Builder. The constructor creates one OffsetHelper from the builder and its layout manager.
 * getItemOffsets asks the helper whether a child needs offsets and, if so, has it fill outRect.
 * onDraw hands the canvas to the helper only while the builder's draw flag is nonzero. Settings
 * are configured on the Builder, and build creates the decoration from it.
 */
package cn.a.lib.widget.recycler.decoration.superU

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.DisplayMetrics
import android.view.View
import androidx.annotation.ColorInt
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.lib.widget.recycler.decoration.offset.helper.OffsetHelper

/**
 * item 偏移装饰，偏移的计算与绘制交给 OffsetHelper。
 */
class SuperOffsetDecoration(val builder: Builder) : RecyclerView.ItemDecoration() {
    /**
     * Made once in the constructor from the builder and the layout manager given to it.
     */
    private val offsetHelper: OffsetHelper = OffsetHelper.create(builder, builder.getLayoutManager())

    /**
     * 计算item的padding
     *
     * @param outRect 　偏移范围
     * @param view    　item
     * @param parent  　recycleView
     * @param state   　recycleView 的状态
     */
    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // Zero when no adapter is attached, which makes the check below return with outRect
        // unchanged.
        val itemCount = if (parent.adapter != null) parent.adapter!!.itemCount else 0
        // May be RecyclerView.NO_POSITION (-1) for a view without a known adapter position; the
        // value is passed to the helper unchecked.
        val adapterPosition = parent.getChildAdapterPosition(view)

        //无item数据时不处理
        if (itemCount <= 0) {
            return
        }

        //不需要偏移时不处理
        if (!offsetHelper.shouldOffset(view, parent)) {
            return
        }

        // An exception from the helper is printed and swallowed, so layout goes on with whatever
        // outRect holds.
        try {
            offsetHelper.calculateOffsets(outRect, adapterPosition, itemCount)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)

        // With no children there is nothing to draw, and drawFlag 0, its initial value, turns
        // drawing off.
        if (parent.childCount > 0 && builder.getDrawFlag() != 0) {
            offsetHelper.draw(canvas, builder, parent, state)
        }
    }

// ===============================================  Builder  =======================================

    class Builder(
        private val layoutManager: LinearLayoutManager,
        private val context: Context
    ) {
        private val metrics: DisplayMetrics = context.resources.displayMetrics
        private var startOffset = 0
        private var endOffset = 0
        private var left = 0
        private var top = 0
        private var right = 0
        private var bottom = 0
        private var drawFlag = 0

        /**
         * Colors are packed ARGB ints; the literal is a Long because it exceeds the Int range, and
         * toInt keeps the same 32 bits.
         */
        @ColorInt
        private var lineColor = 0xfff0f0f1.toInt()

        @ColorInt
        private var backgroundColor = 0xffffffff.toInt()


        fun build(): SuperOffsetDecoration {
            // Hands over this builder itself, not a copy, so later setter calls change what onDraw
            // reads from it.
            return SuperOffsetDecoration(this)
        }

        fun getLayoutManager(): LinearLayoutManager {
            return layoutManager
        }

        fun getBackgroundColor(): Int {
            return backgroundColor
        }

        fun getTop(): Int {
            return top
        }

        fun getBottom(): Int {
            return bottom
        }

        fun getLineColor(): Int {
            return lineColor
        }

        fun getLeft(): Int {
            return left
        }

        fun getRight(): Int {
            return right
        }

        fun getDrawFlag(): Int {
            return drawFlag
        }

        fun getStartOffset(): Int {
            return startOffset
        }

        fun getEndOffset(): Int {
            return endOffset
        }

        /**
         * 设置分割线
         */
        fun setTop(top: Int): Builder {
            // Each setter returns the builder for chaining, e.g. Builder(lm,
            // ctx).setTop(8).setBottom(8).build().
            this.top = top
            return this
        }

        /**
         * 设置分割线
         */
        fun setBottom(bottom: Int): Builder {
            this.bottom = bottom
            return this
        }

        /**
         * 设置分割线颜色
         */
        fun setLineColor(@ColorInt lineColor: Int): Builder {
            // Expects a packed ARGB int, per @ColorInt, not a color resource id.
            this.lineColor = lineColor
            return this
        }

        /**
         * 设置分割线
         */
        fun setLeft(left: Int): Builder {
            this.left = left
            return this
        }

        /**
         * 设置分割线
         */
        fun setRight(right: Int): Builder {
            this.right = right
            return this
        }
    }
}
