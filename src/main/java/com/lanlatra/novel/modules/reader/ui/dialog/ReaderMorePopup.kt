/*
 * Builds the reader's overflow menu as a focusable PopupWindow of three text rows, all created in
 * init. Each row first dismisses the popup and then runs its own action, which reaches the host
 * through the constructor lambdas. show() places the popup at the top-right of the activity's
 * window. The bookmark row's label is fixed from bookmark when the popup is built.
 */
package com.lanlatra.novel.modules.reader.ui.dialog

import android.app.Activity
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import com.lanlatra.novel.modules.reader.ui.ReaderActivity
import com.lanlatra.novel.modules_reader.R
import com.lanlatra.novel.sharebean.Bookmark
import com.lanlatra.novel.sharebean.reader.CollBookBean

/**
 * The reader's "more" menu under the top bar (at [y], [padRight] from the right edge): add or
 * remove the bookmark of the page, report an error in the chapter, the book's detail.
 */
class ReaderMorePopup(
    private val activity: Activity,
    private val y: Int,
    private val padRight: Int,
    private val collBook: CollBookBean,
    private val bookmark: Bookmark?,
    private val toggleBookmark: () -> Unit,
    private val closeMenu: () -> Unit,
    private val showDetail: () -> Unit
) {

    val window: PopupWindow

    init {
        val list = LinearLayout(activity)
        list.orientation = LinearLayout.VERTICAL
        list.setBackgroundColor(activity.resources.getColor(R.color.reader_menu_bg, null))
        // The popup exists before any row is added, since every row's click handler dismisses it.
        window = PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        list.addView(item(if (bookmark == null) R.string.reader_bookmark_add else R.string.reader_bookmark_remove) {
            toggleBookmark()
            closeMenu()
        })
        // Outside a ReaderActivity the cast yields null and nothing is loaded.
        list.addView(item(R.string.reader_report_error) {
            closeMenu()
            (activity as? ReaderActivity)?.presenter?.loadCorrectTags()
        })
        list.addView(item(R.string.reader_book_detail) {
            closeMenu()
            showDetail()
        })
    }

    private fun item(text: Int, onClick: () -> Unit): TextView {
        val view = TextView(activity)
        val pad = (12 * activity.resources.displayMetrics.density).toInt()
        view.setPadding(pad * 2, pad, pad * 2, pad)
        view.setText(text)
        view.setTextColor(activity.resources.getColor(R.color.reader_menu_text, null))
        view.setOnClickListener {
            window.dismiss()
            onClick()
        }
        return view
    }

    fun show() {
        // With TOP|RIGHT gravity the x offset counts from the right edge, so padRight is the gap
        // to that edge.
        window.showAtLocation(activity.window.decorView, Gravity.TOP or Gravity.RIGHT, padRight, y)
    }
}
