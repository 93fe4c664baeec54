/*
 * Lays out a BookshelfRecyclerView holding 30 fixed-height rows and a 50px header in a 1080x1000
 * box. It checks that the header is a real child placed at the top, while getChildAt and
 * childCount see only the rows, so row indexes are not shifted. getRawChildAt is the way to reach
 * the header itself. Clearing headerView must detach the header and give its space back to the
 * rows.
 */
package com.lanlatra.novel.modules.index.widget

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The floating header sits above the rows in a vertical list and stays out of the rows' indexes. */
@RunWith(RobolectricTestRunner::class)
class BookshelfRecyclerViewTest {

    @Test
    fun headerIsLaidAboveTheRowsAndHiddenFromTheirIndexes() {
        val context = RuntimeEnvironment.getApplication()
        val list = BookshelfRecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        // Each row is 100px tall and tagged with its adapter position, so a child's tag tells
        // which row it is.
        list.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 30
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(View(context).apply { layoutParams = RecyclerView.LayoutParams(-1, 100) }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                holder.itemView.tag = position
            }
        }
        val header = View(context).apply { layoutParams = ViewGroup.LayoutParams(-1, 50) }
        // Setting headerView attaches the header and pads the list's top by the header's 50px
        // height.
        list.headerView = header
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1000)

        assertSame(list, header.parent)
        assertSame(header, list.getRawChildAt(0))
        assertEquals(50, list.paddingTop)
        // The rows start below the header; child 0 is the first row, and the count leaves the header out.
        assertEquals(0, list.getChildAt(0).tag)
        assertEquals(50, list.getChildAt(0).top)
        // The 1000px height minus 50px of padding leaves 950px. That holds nine full 100px rows
        // and part of a tenth, hence 10 children, none of them the header.
        assertEquals(10, list.childCount)
        assertEquals(0, header.top)

        // Without a header the rows take the top.
        list.headerView = null
        // The list is measured and laid out again so that the positions checked below come from a
        // pass without the header.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1000)
        assertEquals(null, header.parent)
        assertEquals(0, list.paddingTop)
        assertEquals(0, list.getChildAt(0).top)
    }
}
