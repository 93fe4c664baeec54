/*
 * A reader settings menu shown as a dialog pinned to the bottom of the screen, which wraps a
 * ReaderSettingLayout inflated in init. The public setters only forward the page loader, the ad
 * helper and the mode and orientation listeners to that layout. setContainerOffset shifts the
 * layout's container. Dismissing releases the layout before the dialog closes.
 */
package reader.unlock.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import com.lanlatra.novel.modules.reader.widget.ReaderSettingLayout
import com.lanlatra.novel.modules_reader.R
import common.dialog.BaseDialog
import com.lanlatra.novel.modules.reader.pagewidget.PageAdHelper
import com.lanlatra.novel.modules.reader.pagewidget.PageLoader
import ui.view.applyOffset

class ReaderBottomMenuDialog(context: Context) : BaseDialog(context) {

    private val settingLayout: ReaderSettingLayout

    init {
        // A dim amount of zero leaves the reading page behind the menu undarkened.
        window!!.setDimAmount(0f)
        setContentView(R.layout.layout_reader_bottom_menu_setting_lazy)
        // This must follow setContentView, because before that the dialog has no view with this id
        // to find.
        settingLayout = findViewById(R.id.rsl)
        settingLayout.setDialog(this)
        // A bottom sheet: the screen's width, at the bottom.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        window!!.setGravity(Gravity.BOTTOM)
    }

    override fun setContainerOffset(offset: Int) {
        settingLayout.mClContainer.applyOffset(offset)
    }

    override fun dismiss() {
        // The layout is released first, while the dialog is still showing, and then the dialog is
        // dismissed.
        settingLayout.release()
        super.dismiss()
    }

    fun setBottomAdvHelper(bottomAdvHelper: PageAdHelper?) {
        settingLayout.setBottomAdvHelper(bottomAdvHelper)
    }

    fun setPageLoader(pageLoader: PageLoader) {
        settingLayout.setMPageLoader(pageLoader)
    }

    fun setSwitchModeListener(block: () -> Unit) {
        settingLayout.setSwitchModeListener(block)
    }

    fun setSwitchScreenOrientationListener(block: () -> Unit) {
        settingLayout.setSwitchScreenOrientationListener(block)
    }
}
