/*
 * Shows a list of menu rows at the bottom of the screen and tracks which row is selected. onCreate
 * builds a RecyclerView, loads the items into an adapter that is given this dialog, and pins the
 * window to the bottom at full width. onItemSelected stores the index of the first item with the
 * given id and redraws every row.
 */
package com.lanlatra.basic.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorInt
import androidx.annotation.IdRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A menu of text rows at the bottom of the screen. When [selectable], a tapped row becomes the
 * highlighted one.
 */
class CommonBottomMenuDialog(
    context: Context,
    private val items: List<MenuItem>,
    private val selectable: Boolean = false
) : Dialog(context) {

    /**
     * -1 means no row is selected, which is also what indexOfFirst returns when no item has the
     * id.
     */
    var selectedPosition: Int = -1

    var itemClickCallback: ((View, MenuItem) -> Unit)? = null

    private val adapter = CommonBottomMenuAdapter(this)

    fun isSelectable(): Boolean = selectable

    fun onItemSelected(id: Int) {
        // With duplicate ids the first one wins: for ids [3, 5, 5], selecting 5 gives position 1.
        selectedPosition = items.indexOfFirst { it.id == id }
        adapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        // The adapter gets its rows only here, so they are the list passed to the constructor.
        adapter.replaceAll(items)
        list.adapter = adapter
        setContentView(list)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    /**
     * One row: [textSize] in px (0 keeps the layout's size), [viewId] 0 keeps the row's id.
     */
    class MenuItem(
        val id: Int,
        private val title: CharSequence,
        @ColorInt private val titleColor: Int? = null,
        private val textSize: Float = 0F,
        private val bold: Boolean = false,
        private val clickable: Boolean = true,
        @IdRes private val viewId: Int = 0,
        var listener: View.OnClickListener? = null
    ) {
        var position: Int = -1

        fun title(context: Context): CharSequence = title

        fun titleColor(context: Context): Int? = titleColor

        fun textSize(): Float = textSize

        fun isBold(): Boolean = bold

        fun isClickable(): Boolean = clickable

        fun viewId(): Int = viewId
    }
}
