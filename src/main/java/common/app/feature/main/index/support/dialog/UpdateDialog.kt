package common.app.feature.main.index.support.dialog

import android.content.Context
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.lanlatra.basic.util.NightModeUtils
import com.lanlatra.novel.modules_index.R
import common.dialog.BaseDialog

/**
 * The new version's dialog: title, what it brings, the upgrade button and "later" (gone for a forced
 * update). While the download runs, its progress shows and the button waits.
 */
class UpdateDialog(context: Context) :
    BaseDialog(context, if (NightModeUtils.isNight(context)) R.style.AppTheme_Dialog_Night else R.style.AppTheme_Dialog) {

    private val titleView: TextView
    private val contentView: TextView
    private val progressGroup: View
    private val progressBar: ProgressBar
    private val progressText: TextView
    private val confirmView: TextView
    private val cancelView: View

    /**
     * The layout must hold all seven ids; each view is looked up only once, here.
     */
    init {
        setContentView(R.layout.dialog_main_update)
        titleView = findViewById(R.id.tv_update_title)
        contentView = findViewById(R.id.tv_update_content)
        progressGroup = findViewById(R.id.ll_update_progress)
        progressBar = findViewById(R.id.pb_update)
        progressText = findViewById(R.id.tv_update_progress)
        confirmView = findViewById(R.id.tv_update_confirm)
        cancelView = findViewById(R.id.tv_update_cancel)
    }

    fun setTitleText(text: String) {
        titleView.text = text
    }

    fun setContent(text: String) {
        contentView.text = text
    }

    fun setConfirmText(text: String) {
        confirmView.text = text
    }

    /** A forced update can't be put off: no "later". */
    fun setForceUpdate(force: Boolean) {
        // GONE rather than INVISIBLE, so "later" takes no room in the layout.
        cancelView.visibility = if (force) View.GONE else View.VISIBLE
    }

    fun setOnConfirmClickListener(listener: View.OnClickListener) {
        confirmView.setOnClickListener(listener)
    }

    fun setOnCancelClickListener(listener: View.OnClickListener) {
        cancelView.setOnClickListener(listener)
    }

    /** Shows the progress (from 0) while downloading; the button is off until it ends. */
    fun setDownloading(downloading: Boolean) {
        // The bar resets to 0 first, so a new download doesn't start out showing the last run's
        // percent.
        if (downloading) setDownloadProgress(0)
        progressGroup.visibility = if (downloading) View.VISIBLE else View.GONE
        // The button is disabled while downloading so a second tap can't fire its listener; ending
        // the download enables it again.
        confirmView.isEnabled = !downloading
    }

    /** [progress] in percent. */
    fun setDownloadProgress(progress: Int) {
        progressBar.progress = progress
        // The percent fills the string's placeholder, e.g. 42 for 42 percent.
        progressText.text = context.getString(R.string.mainscreen_update_progress, progress)
    }
}
