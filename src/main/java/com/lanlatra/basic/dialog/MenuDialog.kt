package com.lanlatra.basic.dialog

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import com.lanlatra.basic.R
import common.dialog.BaseDialog

/**
 * A list of text rows at the bottom of the screen, one per added [Item], in the order added. A row
 * runs its item's listener with the row view; closing is left to the listener.
 */
open class MenuDialog(context: Context, @StyleRes themeResId: Int) : BaseDialog(context, themeResId) {

    private val menuLayout: LinearLayout

    init {
        setContentView(R.layout.dialog_menu)
        menuLayout = findViewById(R.id.ll_menu)
        window?.apply {
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    fun addItem(item: Item) {
        // Inflated against the list for its layout params but not attached, then added in the
        // order of the calls.
        val row = LayoutInflater.from(context).inflate(R.layout.item_dialog_menu, menuLayout, false) as TextView
        // Text wins over the resource; with neither the row is empty.
        row.text = item.text ?: if (item.textRes != 0) context.getText(item.textRes) else null
        // Text and listener are copied now, so changing the item later does not change its row.
        row.setOnClickListener(item.listener)
        menuLayout.addView(row)
    }

    /** One row: its text (a string or a string resource) and its click listener. */
    class Item {
        internal var text: CharSequence? = null
            private set
        @StringRes
        internal var textRes: Int = 0
            private set
        internal var listener: View.OnClickListener? = null
            private set

        /**
         * Setting one kind of text clears the other, so the last one set wins.
         */
        fun setText(text: CharSequence?): Item = apply {
            this.text = text
            textRes = 0
        }

        /**
         * Same as setTextRes: an Int goes to this overload as a resource id.
         */
        fun setText(@StringRes res: Int): Item = setTextRes(res)

        fun setTextRes(@StringRes res: Int): Item = apply {
            textRes = res
            text = null
        }

        fun setOnClickListener(listener: View.OnClickListener?): Item = apply {
            this.listener = listener
        }
    }
}
