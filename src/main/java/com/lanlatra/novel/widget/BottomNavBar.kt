/*
 * A horizontal bar that keeps a list of Item views: items are collected first, then build adds
 * them as equal-weight children, and the selected index drives each item's checked state.
 * Selection can be set before or after build, since build reapplies the checked state from
 * selectedIndex. Each Item stacks an icon-over-title column in a FrameLayout, with a badge
 * TextView laid over it near the top.
 */
package com.lanlatra.novel.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.lanlatra.basic.R

/**
 * The main screen's bottom tab bar. Items are added with [addItem] and laid out by [build]; one is
 * selected at a time ([selectTab], which tells the listener only when the selection changes),
 * and each can carry a badge: a red dot for a count of 0, the number otherwise.
 */
class BottomNavBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val items = ArrayList<Item>()
    /**
     * -1 means nothing is selected, so build leaves every item unchecked and any valid index
     * passes the change check in selectTab.
     */
    private var selectedIndex = -1
    private var selectedChangedListener: ((Int) -> Unit)? = null

    init {
        orientation = HORIZONTAL
    }

    fun addItem(item: Item) {
        // Only records the item; it appears on screen when build runs next.
        items.add(item)
    }

    /** Lays the added items out side by side in equal widths. */
    fun build() {
        // Clearing first lets build run again after more items are added without adding any view
        // twice.
        removeAllViews()
        items.forEachIndexed { index, item ->
            item.setChecked(index == selectedIndex)
            // Width 0 with weight 1 splits the bar evenly: with four items each gets a quarter of
            // the width.
            addView(item, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
    }

    fun setOnSelectedChangedListener(listener: ((Int) -> Unit)?) {
        selectedChangedListener = listener
    }

    fun selectTab(index: Int) {
        // Reselecting the current tab or passing an index outside the list does nothing, so the
        // listener never fires for those; otherwise it fires after every item has been updated.
        if (index == selectedIndex || index !in items.indices) return
        selectedIndex = index
        items.forEachIndexed { i, item -> item.setChecked(i == index) }
        selectedChangedListener?.invoke(index)
    }

    fun showBadge(index: Int, count: Int) {
        // An index with no item is ignored instead of throwing.
        items.getOrNull(index)?.showBadge(count)
    }

    fun hideBadge(index: Int) {
        items.getOrNull(index)?.hideBadge()
    }

    /** One tab: an icon (normal and checked) over a title, and a badge at its top right. */
    class Item(context: Context) : FrameLayout(context) {

        private val iconView = ImageView(context)
        private val titleView = TextView(context)
        private val badgeView = TextView(context)
        /**
         * 0 means no icon, and applyState then clears the image.
         */
        @DrawableRes
        private var normalIcon = 0
        @DrawableRes
        private var checkedIcon = 0
        private var checked = false

        init {
            val density = resources.displayMetrics.density
            val column = LinearLayout(context).apply {
                orientation = LinearLayout.VERTICAL
                gravity = Gravity.CENTER
            }
            column.addView(iconView, LinearLayout.LayoutParams((24 * density).toInt(), (24 * density).toInt()))
            titleView.textSize = 10f
            titleView.gravity = Gravity.CENTER
            column.addView(titleView)
            addView(column, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

            badgeView.visibility = View.GONE
            badgeView.gravity = Gravity.CENTER
            badgeView.textSize = 9f
            badgeView.setTextColor(ContextCompat.getColor(context, R.color.white))
            badgeView.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(ContextCompat.getColor(context, R.color.widgets_badge))
            }
            addView(badgeView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                // Centred horizontally, then pushed right by the 16dp left margin so the badge
                // sits over the icon's upper right.
                leftMargin = (16 * density).toInt()
                topMargin = (2 * density).toInt()
            })
            // Runs once so a new item shows the normal title colour and no icon before setIcon or
            // setChecked is called.
            applyState()
        }

        fun setIcon(@DrawableRes normal: Int, @DrawableRes checked: Int) {
            normalIcon = normal
            checkedIcon = checked
            applyState()
        }

        fun setTitle(@StringRes title: Int) {
            titleView.setText(title)
        }

        internal fun setChecked(checked: Boolean) {
            this.checked = checked
            applyState()
        }

        internal fun showBadge(count: Int) {
            val density = resources.displayMetrics.density
            val lp = badgeView.layoutParams
            // Counts above 99 show 99+; a count of 0 or below gives an empty 8dp dot instead of a
            // 16dp bubble with text.
            if (count > 0) {
                badgeView.text = if (count > 99) "99+" else count.toString()
                badgeView.minWidth = (16 * density).toInt()
                lp.height = (16 * density).toInt()
            } else {
                badgeView.text = ""
                badgeView.minWidth = (8 * density).toInt()
                lp.height = (8 * density).toInt()
            }
            // The changed height takes effect only when the params are set back on the view.
            badgeView.layoutParams = lp
            badgeView.visibility = View.VISIBLE
        }

        internal fun hideBadge() {
            badgeView.visibility = View.GONE
        }

        private fun applyState() {
            val icon = if (checked) checkedIcon else normalIcon
            if (icon != 0) iconView.setImageResource(icon) else iconView.setImageDrawable(null)
            titleView.setTextColor(
                ContextCompat.getColor(context, if (checked) R.color.widgets_nav_checked else R.color.widgets_nav_normal)
            )
        }
    }
}
