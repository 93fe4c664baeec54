/*
 * Builds dialog contents in code instead of from layouts. column() fills the dialog with a padded
 * vertical LinearLayout holding an optional title and message, then sizes the window. button()
 * appends full-width clickable rows to the column that column() returns, so column() has to run
 * first. text() is the TextView factory that both of them use.
 */
package com.lanlatra.novel.modules.reader.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.lanlatra.novel.modules_reader.R

/** A plain dialog body: a title, a text and buttons in a column. */
internal fun Dialog.column(title: CharSequence?, content: CharSequence?): LinearLayout {
    val ctx = context
    // 16 dp in pixels: at density 2.0 this is 32 px on each side.
    val pad = (16 * ctx.resources.displayMetrics.density).toInt()
    val column = LinearLayout(ctx)
    column.orientation = LinearLayout.VERTICAL
    column.setPadding(pad, pad, pad, pad)
    column.setBackgroundColor(ctx.resources.getColor(R.color.reader_dialog_bg, null))
    if (title != null) column.addView(text(ctx, title, 17f, R.color.reader_text))
    if (content != null) column.addView(text(ctx, content, 14f, R.color.reader_text_secondary))
    setContentView(column)
    // The window is 85% of the screen width, for example 918 px on a 1080 px screen, and its
    // height follows the content; a dialog without a window is left unsized.
    window?.setLayout((ctx.resources.displayMetrics.widthPixels * 0.85f).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    return column
}

internal fun text(ctx: Context, value: CharSequence, sizeSp: Float, color: Int): TextView {
    val view = TextView(ctx)
    view.text = value
    view.textSize = sizeSp
    view.setTextColor(ctx.resources.getColor(color, null))
    view.setPadding(0, 8, 0, 8)
    return view
}

internal fun LinearLayout.button(value: CharSequence, onClick: () -> Unit): TextView {
    val view = text(context, value, 15f, R.color.reader_menu_text_on_accent)
    view.gravity = Gravity.CENTER
    view.setBackgroundResource(R.drawable.reader_bg_button)
    val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    params.topMargin = (8 * resources.displayMetrics.density).toInt()
    addView(view, params)
    view.setOnClickListener { onClick() }
    return view
}
