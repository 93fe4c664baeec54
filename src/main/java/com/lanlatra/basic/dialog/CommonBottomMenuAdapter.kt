/*
 * Binds bottom-menu items to TextView rows, applying each item's title, color, size, weight and
 * selection state. Taps go through one shared listener, which reaches the dialog's selection
 * handler, its callback and the item's own listener.
 */
package com.lanlatra.basic.dialog

import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import com.lanlatra.basic.R
import com.lanlatra.basic.adapter.CommonRecyclerViewAdapter
import com.lanlatra.basic.adapter.CommonViewHolder

class CommonBottomMenuAdapter(
    private val dialog: CommonBottomMenuDialog
) : CommonRecyclerViewAdapter<CommonBottomMenuDialog.MenuItem>() {

    override fun getLayoutRes(viewType: Int): Int = R.layout.item_dialog_common_bootom_menu

    override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
        val item = getItem(position)
        val itemView = holder.itemView as TextView
        itemView.text = item.title(context)
        item.titleColor(context)?.apply { itemView.setTextColor(this) }

        val textSize = item.textSize()
        // A size of zero or less keeps the layout's text size.
        if (textSize > 0F) {
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        }
        if (item.isBold()) {
            itemView.typeface = Typeface.DEFAULT_BOLD
        } else {
            itemView.typeface = Typeface.DEFAULT
        }
        // Rewritten on every bind, so a recycled row always carries its current index.
        item.position = position
        if (dialog.isSelectable()) {
            itemView.isSelected = dialog.selectedPosition == position
        }
        // The tag is how the shared click listener gets back the item for the tapped row.
        itemView.tag = item

        item.takeIf { it.isClickable() }?.let {
            itemView.setOnClickListener(itemClickListener)
        } ?: run {
            if (itemView.isClickable) {
                itemView.setOnClickListener(null)
                itemView.isClickable = false
            }
        }

        // A viewId of zero keeps whatever id the row already has.
        if (item.viewId() != 0) itemView.id = item.viewId()
    }

    private val itemClickListener = View.OnClickListener {
        val item = it.tag as CommonBottomMenuDialog.MenuItem
        // Order is fixed: the dialog's selection first, then the dialog's callback, then the
        // item's own listener.
        if (dialog.isSelectable()) {
            dialog.onItemSelected(item.id)
        }
        dialog.itemClickCallback?.invoke(it, item)
        item.listener?.onClick(it)
    }
}
