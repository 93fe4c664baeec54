package com.lanlatra.widget

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/** Runs [block] when the user pulls to refresh. */
fun SwipeRefreshLayout.onRefresh(block: () -> Unit) {
    // This replaces any listener set before, since the layout holds only one.
    setOnRefreshListener { block() }
}
