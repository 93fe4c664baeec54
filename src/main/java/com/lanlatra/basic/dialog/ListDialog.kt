package com.lanlatra.basic.dialog

import android.app.Dialog
import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

/** A list of rows at the bottom of the screen; a click on a clickable row goes to the listener. */
class ListDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    class Item {
        var id = 0
        var text: CharSequence? = null
        @StringRes var textRes = 0
        @ColorRes var textColorRes = 0
        var textSize = 0
        var clickable = true
        var tag: Any? = null

        fun setId(id: Int) { this.id = id }
        fun setText(text: CharSequence?) { this.text = text }
        fun setTextRes(@StringRes res: Int) { textRes = res }
        fun setTextColorRes(@ColorRes res: Int) { textColorRes = res }
        fun setTextSize(px: Int) { textSize = px }
        fun setClickable(clickable: Boolean) { this.clickable = clickable }
        fun setTag(tag: Any?) { this.tag = tag }
    }

    private val items = ArrayList<Item>()
    private var showCancel = false
    private var listener: ((ListDialog, Item) -> Unit)? = null

    fun setShowCancel(show: Boolean) {
        showCancel = show
    }

    fun addItem(item: Item) {
        items.add(item)
    }

    fun setOnItemClickListener(listener: (ListDialog, Item) -> Unit) {
        this.listener = listener
    }

    override fun show() {
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        for (item in items) list.addView(row(item, pad))
        if (showCancel) {
            val cancel = Item().apply { text = context.getString(android.R.string.cancel) }
            list.addView(row(cancel, pad).apply { setOnClickListener { dismiss() } })
        }
        setContentView(list)
        window?.setGravity(Gravity.BOTTOM)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        super.show()
    }

    private fun row(item: Item, pad: Int): TextView {
        val view = TextView(context)
        view.gravity = Gravity.CENTER
        view.setPadding(pad, pad, pad, pad)
        view.text = if (item.textRes != 0) context.getString(item.textRes) else item.text
        if (item.textColorRes != 0) view.setTextColor(ContextCompat.getColor(context, item.textColorRes))
        if (item.textSize > 0) view.setTextSize(TypedValue.COMPLEX_UNIT_PX, item.textSize.toFloat())
        if (item.clickable) view.setOnClickListener { listener?.invoke(this, item) }
        return view
    }
}
