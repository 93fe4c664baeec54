package com.lanlatra.basic.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.annotation.StyleRes
import com.lanlatra.basic.R
import common.dialog.BaseDialog

/**
 * A question with a confirm and a cancel button. The tips title is the small header ("提示"), the
 * title the question, the content a line under it; each shows only once it has text. A button
 * runs its listener and leaves closing to it.
 */
open class ConfirmDialog(context: Context, @StyleRes themeResId: Int) : BaseDialog(context, themeResId) {

    private val tipsTitleView: TextView
    private val titleView: TextView
    private val contentView: TextView
    private val confirmView: TextView
    private val cancelView: TextView

    init {
        // The layout must be set before the lookups; a layout without one of these ids makes the
        // constructor fail.
        setContentView(R.layout.dialog_confirm)
        tipsTitleView = findViewById(R.id.tv_tips_title)
        titleView = findViewById(R.id.tv_title)
        contentView = findViewById(R.id.tv_content)
        confirmView = findViewById(R.id.tv_confirm)
        cancelView = findViewById(R.id.tv_cancel)
    }

    /**
     * Replaces Dialog's window title: the text goes to the title line in the layout.
     */
    override fun setTitle(title: CharSequence?) {
        show(titleView, title)
    }

    fun setTipsTitle(title: CharSequence?) {
        show(tipsTitleView, title)
    }

    fun setContent(content: CharSequence?) {
        show(contentView, content)
    }

    fun setConfirmText(text: CharSequence?) {
        // The buttons always show, even with null text.
        confirmView.text = text
    }

    fun setCancelText(text: CharSequence?) {
        cancelView.text = text
    }

    fun setOnConfirmClickListener(listener: View.OnClickListener?) {
        // The listener does not close the dialog; it must dismiss it itself.
        confirmView.setOnClickListener(listener)
    }

    fun setOnCancelClickListener(listener: View.OnClickListener?) {
        cancelView.setOnClickListener(listener)
    }

    private fun show(view: TextView, text: CharSequence?) {
        view.text = text
        // Null or empty text hides the line, so setting "" hides a line shown before.
        view.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
