/*
 * Spaces grid items evenly: each item gets spacing on top and left and right offsets chosen by its
 * column, so every column gives up the same width.
 */
package cn.a.lib.widget.recycler.decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * gridRecycleView 网格之间间距装饰
 */
class GridItemDecoration : RecyclerView.ItemDecoration() {
    /**
     * Must be set to the grid's span count before layout; 0 makes the % and / below throw
     * ArithmeticException.
     */
    var spanCount: Int = 0
    var spacing = 0

    override fun getItemOffsets(
        outRect: Rect, view: View, parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view) // item position
        val column = position % spanCount // item column
        // Example with spanCount 3 and spacing 10: itemSpace is 13, and the left/right offsets are
        // 10/3, 7/6 and 4/9, so each column loses 13 and the inner gaps are 10.
        val itemSpace = (spacing * (spanCount + 1)) / spanCount
        outRect.left = spacing * (column + 1) - (column) * itemSpace //item左边距离
        outRect.right = itemSpace * (column + 1) - spacing * (column + 1) //item右边距离
        outRect.top = spacing //item顶部距离
    }

}
