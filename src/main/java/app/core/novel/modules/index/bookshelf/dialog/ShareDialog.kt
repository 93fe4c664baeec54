/*
 * Builds the bookshelf's more-menu as a title-less, transparent dialog anchored to the window's
 * top-end corner, then wires four menu rows. Each click dismisses the dialog before acting. Two
 * rows report back through the callbacks, with the mode row sending the opposite layout mode. The
 * other two open screens by ARouter paths.
 */
package app.core.novel.modules.index.bookshelf.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.Window
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.lanlatra.novel.modules_index.R

/**
 * The bookshelf's "more" menu, dropped below the menu icon at [y]: switch between list (1) and grid
 * (2), enter edit mode, open the reading history or the downloads.
 */
class ShareDialog(
    context: Context,
    private val y: Int,
    private val layoutMode: Int,
    private val onModeChanged: (Int) -> Unit,
    private val onEditChanged: (Boolean) -> Unit
) : Dialog(context) {

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_bookshelf_more_menu)
        setCanceledOnTouchOutside(true)
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val lp = it.attributes
            // TOP or END pins the window to the top-end corner, and y then moves it down from the
            // top by the position the caller passed in.
            lp.gravity = Gravity.TOP or Gravity.END
            lp.y = y
            it.attributes = lp
        }
        findViewById<TextView>(R.id.tv_menu_mode).apply {
            // The label names the mode to switch to, not the current one: grid shows the list
            // label, and any layoutMode other than 2, including 1, counts as list.
            setText(if (layoutMode == MODE_GRID) R.string.bookshelf_mode_list else R.string.bookshelf_mode_grid)
            setOnClickListener {
                dismiss()
                onModeChanged(if (layoutMode == MODE_GRID) MODE_LIST else MODE_GRID)
            }
        }
        findViewById<TextView>(R.id.tv_menu_manage).setOnClickListener {
            dismiss()
            onEditChanged(true)
        }
        findViewById<TextView>(R.id.tv_menu_history).setOnClickListener {
            dismiss()
            ARouter.getInstance().build("/bookshelf/book_read_history").navigation(context)
        }
        findViewById<TextView>(R.id.tv_menu_download).setOnClickListener {
            dismiss()
            ARouter.getInstance().build("/bookshelf/book_download_manger").navigation(context)
        }
    }

    companion object {
        private const val MODE_LIST = 1
        private const val MODE_GRID = 2
    }
}
