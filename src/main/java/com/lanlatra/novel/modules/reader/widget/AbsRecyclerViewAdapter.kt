/*
 * Keeps one selected row position for a recycler adapter, tells subclasses through onItemSelected
 * when it changes, then redraws every row.
 */
package com.lanlatra.novel.modules.reader.widget

import android.view.View

import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter

abstract class AbsRecyclerViewAdapter<T> : CommonRecyclerViewAdapter<T>() {

    var selectedPosition = 0

    val itemClickListener = View.OnClickListener {
        // Clicked views must carry their Int position as tag; a click on the already selected row
        // does nothing.
        val position = it.tag as Int

        if (selectedPosition != position) {
            selectedPosition = position
            onItemSelected(position)
            notifyDataSetChanged()
        }
    }


    open fun onItemSelected(position: Int) {

    }
}
