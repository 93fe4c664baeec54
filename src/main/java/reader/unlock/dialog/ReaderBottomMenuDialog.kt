package reader.unlock.dialog

import android.content.Context
import com.lanlatra.novel.modules.reader.widget.ReaderSettingLayout
import com.lanlatra.novel.modules_reader.R
import common.dialog.BaseDialog
import com.lanlatra.novel.modules.reader.pagewidget.PageAdHelper as BottomAdvHelper
import com.lanlatra.novel.modules.reader.pagewidget.PageLoader
import ui.view.applyOffset

class ReaderBottomMenuDialog(context: Context) : BaseDialog(context) {

    private val settingLayout: ReaderSettingLayout

    init {
        // A zero dim amount leaves the page behind the menu fully visible.
        window!!.setDimAmount(0f)
        setContentView(R.layout.layout_reader_bottom_menu_setting_lazy)
        // The layout must contain a view with this id, or the lookup fails during construction.
        settingLayout = findViewById(R.id.rsl)
        settingLayout.setDialog(this)
    }

    override fun setContainerOffset(offset: Int) {
        settingLayout.mClContainer.applyOffset(offset)
    }

    override fun dismiss() {
        // The layout is released before the dialog closes so it drops its hold on the page loader
        // and helpers passed in.
        settingLayout.release()
        super.dismiss()
    }

    fun setBottomAdvHelper(bottomAdvHelper: BottomAdvHelper?) {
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
