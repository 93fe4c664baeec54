/*
 * Builds the reading-settings sheet from an inflated layout. Text size and spacing are written to
 * the shared ReadSettingManager and, once setMPageLoader has been called, are also passed to the
 * PageLoader. Style, mode and font choices reach only the loader. The font list starts with the
 * built-in fonts and grows when the server's list arrives. release() disposes that request and
 * drops the loader, dialog and helper references when the sheet closes.
 */
package com.lanlatra.novel.modules.reader.widget

import android.app.Dialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.lanlatra.basic.adapter.CommonViewHolder
import com.lanlatra.basic.util.ActivityUtil
import com.lanlatra.novel.modules.reader.adapter.FontRvAdapter
import com.lanlatra.novel.modules.reader.bean.Font
import com.lanlatra.novel.modules.reader.pagewidget.PageAdHelper
import com.lanlatra.novel.modules.reader.pagewidget.PageLoader
import com.lanlatra.novel.modules.reader.pagewidget.PageMode
import com.lanlatra.novel.modules.reader.pagewidget.PageStyle
import com.lanlatra.novel.modules.reader.pagewidget.setting.ReadSettingManager
import com.lanlatra.novel.modules.reader.utils.BrightnessUtils
import com.lanlatra.novel.modules_reader.R
import com.lanlatra.repository.ApiModel
import io.reactivex.rxjava3.disposables.Disposable

/**
 * The reader's settings sheet: brightness, text size (the page engine splits the chapter again),
 * line spacing, page colours, page mode, font, and the screen rotation.
 */
class ReaderSettingLayout(context: Context, attrs: AttributeSet?) : CardView(context, attrs), View.OnClickListener {

    private var dialog: Dialog? = null
    /**
     * Every use goes through ?., so without a loader, text size and spacing still reach the
     * settings, while style, mode and font picks change nothing on the page.
     */
    private var pageLoader: PageLoader? = null
    private var bottomAdvHelper: PageAdHelper? = null
    private var switchModeListener: (() -> Unit)? = null
    private var switchScreenOrientationListener: (() -> Unit)? = null

    val mClContainer: View

    private val settings = ReadSettingManager.getInstance()
    private val textSizeView: TextView
    private val spacingViews: List<TextView>
    private val fontAdapter = FontRvAdapter { pageLoader?.setFont() }
    /**
     * Kept so release() can dispose the font request if the sheet closes before the request
     * answers.
     */
    private var fontRequest: Disposable? = null

    private val styleAdapter = object : AbsRecyclerViewAdapter<PageStyle>() {
        override fun getLayoutRes(position: Int): Int = R.layout.item_reader_page_style

        // The chosen style is taken from the filtered list by position, not by ordinal.
        override fun onItemSelected(position: Int) {
            pageLoader?.setPageStyle(getItem(position))
        }

        override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
            val style = getItem(position)
            val view = holder.findView<TextView>(R.id.tv_page_style)
            view.setBackgroundColor(style.bgColor)
            view.setTextColor(style.fontColor)
            // Each swatch previews its style's own colours, and the selected swatch shows a check
            // mark.
            view.text = if (position == selectedPosition) "✓" else ""
            holder.setViewTag(R.id.tv_page_style, position)
            holder.setOnClickListener(R.id.tv_page_style, itemClickListener)
        }
    }

    private val modeAdapter = object : AbsRecyclerViewAdapter<String>() {
        override fun getLayoutRes(position: Int): Int = R.layout.item_reader_page_mode

        override fun onItemSelected(position: Int) {
            // The string array and PageMode must list the modes in the same order: row 0 picks the
            // first PageMode constant, and a row beyond the last constant would throw.
            pageLoader?.setPageMode(PageMode.values()[position])
            switchModeListener?.invoke()
        }

        override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
            holder.setText(R.id.tv_page_mode, getItem(position))
            holder.setSelected(R.id.tv_page_mode, position == selectedPosition)
            holder.setViewTag(R.id.tv_page_mode, position)
            holder.setOnClickListener(R.id.tv_page_mode, itemClickListener)
        }
    }

    init {
        // attachToRoot is true, so the inflated views become this card's children and the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_reader_setting, this, true)
        mClContainer = findViewById(R.id.cl_container)
        textSizeView = findViewById(R.id.tv_setting_textsize)
        textSizeView.text = settings.textSizeSp.toString()
        findViewById<View>(R.id.tv_setting_small).setOnClickListener(this)
        findViewById<View>(R.id.tv_setting_big).setOnClickListener(this)
        findViewById<View>(R.id.tv_rotate).setOnClickListener(this)
        // The views are listed small, normal, large so that index i matches SPACINGS[i].
        spacingViews = listOf(R.id.tv_spacing_small, R.id.tv_spacing_normal, R.id.tv_spacing_large).map {
            findViewById<TextView>(it).also { v -> v.setOnClickListener(this) }
        }
        refreshSpacing()

        val brightness = findViewById<SeekBar>(R.id.sb_brightness)
        // A stored -1 (system brightness) shows as 0.
        brightness.progress = settings.brightness.coerceAtLeast(0)
        brightness.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (!fromUser) return
                // Only user drags reach here. The level is stored, then applied to the dialog's
                // owner activity or else to the activity found from the context; if neither
                // exists, it is only stored.
                settings.brightness = progress
                (dialog?.ownerActivity ?: ActivityUtil.getActivity(context))?.let { BrightnessUtils.setBrightness(it, progress) }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        styleAdapter.replaceAll(PageStyle.values().filter { it != PageStyle.NIGHT })
        // Positions in this list equal enum ordinals only for styles declared before NIGHT, since
        // the list leaves NIGHT out.
        styleAdapter.selectedPosition = settings.pageStyle.ordinal
        findViewById<RecyclerView>(R.id.rv_page_style).adapter = styleAdapter

        modeAdapter.replaceAll(resources.getStringArray(R.array.reader_page_model_arr).toList())
        modeAdapter.selectedPosition = settings.pageMode.ordinal
        findViewById<RecyclerView>(R.id.rv_setting_page_mode).adapter = modeAdapter

        fontAdapter.replaceAll(Font.builtIn())
        findViewById<RecyclerView>(R.id.rv_font).adapter = fontAdapter
        // The online fonts the server lists follow the system's.
        fontRequest = ApiModel.api.readerFonts().subscribe({ result ->
            result.data?.let { fontAdapter.addAll(it) }
            // Runs on both success and failure, so the check sees the final list either way.
            fontAdapter.ensureValidReadFont(context)
        }, { fontAdapter.ensureValidReadFont(context) })
    }

    fun setDialog(dialog: Dialog) {
        this.dialog = dialog
    }

    fun setMPageLoader(loader: PageLoader) {
        pageLoader = loader
    }

    fun setBottomAdvHelper(helper: PageAdHelper?) {
        bottomAdvHelper = helper
    }

    fun setSwitchModeListener(listener: () -> Unit) {
        switchModeListener = listener
    }

    fun setSwitchScreenOrientationListener(listener: () -> Unit) {
        switchScreenOrientationListener = listener
    }

    /** Lets go of the page loader and the helpers (the sheet closes). */
    fun release() {
        // Disposing keeps the font callback from touching the adapter after the sheet has closed.
        fontRequest?.dispose()
        fontAdapter.disposeAll()
        pageLoader = null
        bottomAdvHelper = null
        dialog = null
    }

    private fun refreshSpacing() {
        val spacing = settings.lineSpacing
        // A view is selected only when the stored spacing equals its value exactly; any other
        // stored value selects none.
        spacingViews.forEachIndexed { i, v -> v.isSelected = SPACINGS[i] == spacing }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_setting_small, R.id.tv_setting_big -> {
                // Each tap changes the size by one sp, with no bound applied here.
                val sp = settings.textSizeSp + if (v.id == R.id.tv_setting_big) 1 else -1
                settings.textSizeSp = sp
                // Re-read from the settings, so the label shows the value they kept; the loader
                // gets textSize, not textSizeSp.
                textSizeView.text = settings.textSizeSp.toString()
                pageLoader?.setTextSize(settings.textSize)
            }
            R.id.tv_spacing_small, R.id.tv_spacing_normal, R.id.tv_spacing_large -> {
                val spacing = SPACINGS[spacingViews.indexOf(v)]
                // With a loader, only the loader is told; the settings are written here only when
                // there is no loader. refreshSpacing reads the settings back, so the highlight
                // moves only if the stored value changed.
                pageLoader?.setLineSpacing(spacing) ?: run { settings.lineSpacing = spacing }
                refreshSpacing()
            }
            R.id.tv_rotate -> {
                // The dialog is dismissed before the host rotates the screen.
                dialog?.dismiss()
                switchScreenOrientationListener?.invoke()
            }
        }
    }

    companion object {
        private val SPACINGS = floatArrayOf(0.5f, 1f, 1.5f)
    }
}
