/*
 * Spreads a fixed number of equal-width items across the list's inner width by giving every item
 * after the first a left margin. The gap is measured once, from the first bound item that has a
 * width.
 */
package com.lanlatra.novel.modules.reader.widget

import android.view.ViewGroup

import androidx.annotation.CallSuper

import com.lanlatra.basic.adapter.CommonViewHolder

abstract class SpanRecyclerViewAdapter<T>(
    private val spanCount: Int,
    private val itemSpacing: Int,
) : AbsRecyclerViewAdapter<T>() {

    private var itemGap = -1

    @CallSuper
    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        if (itemGap == -1) {
            val recyclerView = recyclerView
            // Before layout both widths are 0, so binding is retried after the next pass and this
            // item gets no margin now.
            if (recyclerView.width == 0 || holder.itemView.width == 0) {
                recyclerView.post {
                    notifyDataSetChanged()
                }
                return
            }
            val remainingSpace =
                recyclerView.width - recyclerView.paddingLeft - recyclerView.paddingRight
            // Example: width 1000, padding 20 and 20, three items of 300 give (960 - 900) / 2 =
            // 30.
            itemGap = (remainingSpace - spanCount * holder.itemView.width) / (spanCount - 1)
        }
        // Set also in the bind that measured the gap, so that item is spaced like the others.
        val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        when (position) {
            0 -> params.leftMargin = 0
            else -> params.leftMargin = if (itemGap > 0) itemGap else itemSpacing
        }
    }
}
