/*
 * calculateOffsets fills one item's gap rectangle from the builder, and draw reuses it for every
 * attached child so the painted bands match those gaps. The orientation is read from the layout
 * manager on each access, so a changed orientation takes effect on the next pass.
 */
package app.lib.widget.recycler.decoration.offset.helper

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.a.lib.widget.recycler.decoration.superU.SuperOffsetDecoration

/**
 * Works out the gaps of a [SuperOffsetDecoration]: every item gets the builder's left/top/right/
 * bottom, and the first and last items also get the start/end offset along the list's
 * orientation. draw() fills the gaps with the line colour.
 */
class OffsetHelper private constructor(
    private val builder: SuperOffsetDecoration.Builder,
    private val layoutManager: LinearLayoutManager
) {
    companion object {
        fun create(builder: SuperOffsetDecoration.Builder, layoutManager: LinearLayoutManager): OffsetHelper {
            return OffsetHelper(builder, layoutManager)
        }
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    private val vertical get() = layoutManager.orientation == RecyclerView.VERTICAL

    /** Views that are no longer in the adapter (being removed) get no offsets. */
    fun shouldOffset(view: View, parent: RecyclerView): Boolean {
        return parent.getChildAdapterPosition(view) != RecyclerView.NO_POSITION
    }

    fun calculateOffsets(outRect: Rect, position: Int, itemCount: Int) {
        outRect.set(builder.getLeft(), builder.getTop(), builder.getRight(), builder.getBottom())
        // Example: in a vertical list with top 8 and start offset 16, the first item's outRect.top
        // is 24; in a one-item list both start and end offsets land on the same item.
        if (position == 0) {
            if (vertical) outRect.top += builder.getStartOffset() else outRect.left += builder.getStartOffset()
        }
        if (position == itemCount - 1) {
            if (vertical) outRect.bottom += builder.getEndOffset() else outRect.right += builder.getEndOffset()
        }
    }

    /**
     * The builder parameter sets only the paint colour; the gap sizes still come from the builder
     * given to the constructor.
     */
    fun draw(canvas: Canvas, builder: SuperOffsetDecoration.Builder, parent: RecyclerView, state: RecyclerView.State) {
        paint.color = builder.getLineColor()
        val offsets = Rect()
        // This is the adapter-side count rather than the child count, so only the real last item
        // gets the end offset even when it is off screen.
        val itemCount = state.itemCount
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // Children being animated out have no adapter position and are skipped.
            if (position == RecyclerView.NO_POSITION) continue
            calculateOffsets(offsets, position, itemCount)
            val l = child.left.toFloat()
            val t = child.top.toFloat()
            val r = child.right.toFloat()
            val b = child.bottom.toFloat()
            // The top and bottom bands span the full width including the side gaps, and the left
            // and right bands cover only the child's height, so each corner is painted once.
            canvas.drawRect(l - offsets.left, t - offsets.top, r + offsets.right, t, paint)
            canvas.drawRect(l - offsets.left, b, r + offsets.right, b + offsets.bottom, paint)
            canvas.drawRect(l - offsets.left, t, l, b, paint)
            canvas.drawRect(r, t, r + offsets.right, b, paint)
        }
    }
}
