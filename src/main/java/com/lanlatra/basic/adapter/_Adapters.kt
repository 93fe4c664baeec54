/*
 * Builds a GridLayoutManager span lookup in which the load-more footer spans spanSize columns and
 * every other row spans one. For example, with spanSize 3 the footer fills a whole three-column
 * row.
 */
package com.lanlatra.basic.adapter

import androidx.recyclerview.widget.GridLayoutManager

/**
 * 用于GridLayoutManager，添加了底部加载更多时能够占据全部行
 */
fun <T> CommonRecyclerViewAdapter<T>.getSpanSizeLookup(spanSize: Int): GridLayoutManager.SpanSizeLookup {
    return object : GridLayoutManager.SpanSizeLookup() {
        override fun getSpanSize(position: Int): Int {
            return if (getItemViewType(position) == LoadMoreCommonRecyclerViewAdapter.loadMoreViewType) {
                spanSize
            } else {
                1
            }
        }
    }
}
