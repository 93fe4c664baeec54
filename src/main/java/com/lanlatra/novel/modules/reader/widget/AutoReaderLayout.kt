/*
 * Builds the bottom menu shown during automatic page turning, where the reader picks a page mode
 * or font size or leaves auto mode. On construction it inflates the layout, fills a three-column
 * page-mode list and shows the stored font size and page mode. Mode clicks go to the assigned page
 * loader, after which the two mode buttons are re-read from the settings manager. Size clicks
 * change the shown number and store it, and the exit button clears the auto flag and sends "stop"
 * to otherListener. The owner must assign mPageLoader and otherListener, or mode clicks set
 * nothing and exit sends nothing.
 */
package com.lanlatra.novel.modules.reader.widget

import android.app.Dialog
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.lanlatra.novel.modules.reader.pagewidget.PageMode
import com.lanlatra.novel.modules_reader.R
import com.lanlatra.basic.adapter.CommonViewHolder

import app.core.basic.util.dp
import com.lanlatra.novel.modules.reader.pagewidget.PageAdHelper
import com.lanlatra.novel.modules.reader.pagewidget.PageLoader
import com.lanlatra.novel.modules.reader.pagewidget.setting.ReadSettingManager
import reader.unlock.dialog.ReaderFontSettings

import kotlin.math.max
import kotlin.math.min

class AutoReaderLayout(context: Context, attrs: AttributeSet?) : CardView(context, attrs),
    View.OnClickListener {
    var mPageLoader: PageLoader? = null
    var bottomAdvHelper: PageAdHelper? = null
    var dialog: Dialog? = null
    var switchScreenOrientationListener: (() -> Unit)? = null
    var otherListener: ((Any) -> Unit)? = null
    private lateinit var pageModeRecycler: RecyclerView
    internal val mClContainer: View

    private lateinit var textSizeView: TextView
    private lateinit var smallButton: View
    private lateinit var bigButton: View
    private lateinit var mode1Button: View
    private lateinit var mode2Button: View

    private val pageModeAdapter =
        object : SpanRecyclerViewAdapter<String>(3, dp(20f)) {
            override fun onItemSelected(position: Int) {
                // Any position other than 0 selects SLIDE, and position 0 selects the first
                // PageMode constant.
                mPageLoader?.setPageMode(
                    if (position != 0) {
                        PageMode.SLIDE
                    } else {
                        PageMode.values()[position]
                    }

                )
            }

            override fun getLayoutRes(position: Int): Int = R.layout.item_reader_page_mode

            override fun onBindViewHolder(holder: CommonViewHolder, position: Int) {
                super.onBindViewHolder(holder, position)
                holder.setText(R.id.tv_page_mode, getItem(position))
                holder.setSelected(R.id.tv_page_mode, position == selectedPosition)
                // The tag holds the position that itemClickListener reads back.
                holder.setViewTag(R.id.tv_page_mode, position)
                holder.setOnClickListener(R.id.tv_page_mode, itemClickListener)
            }
        }

    private val readerSettingManager = ReadSettingManager.getInstance()

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.layout_reader_buttom_menu_auto, this, true)

        pageModeRecycler = findViewById(R.id.rv_page_mode)
        mClContainer = findViewById(R.id.cl_container)
        textSizeView = findViewById(R.id.tv_textsize)
        smallButton = findViewById(R.id.tv_small)
        bigButton = findViewById(R.id.tv_big)
        mode1Button = findViewById(R.id.tv_mode1)
        mode2Button = findViewById(R.id.tv_mode2)


        pageModeAdapter.replaceAll(resources.getStringArray(R.array.reader_page_model_arr2).toList())
        pageModeRecycler.adapter = pageModeAdapter

        // The shown size is the stored font size, truncated to an integer.
        textSizeView.text = ReaderFontSettings.getFontSize().toInt().toString()
        // The highlighted row is the one whose index equals the stored mode's ordinal.
        pageModeAdapter.selectedPosition = readerSettingManager.getPageMode().ordinal

        smallButton.setOnClickListener(this)
        bigButton.setOnClickListener(this)

        findViewById<View>(R.id.tv_exit_auto_switch_page).setOnClickListener(this)
        mode1Button.setOnClickListener(this)
        mode2Button.setOnClickListener(this)
        refreshModeSelection()
    }

    /**
     * Reads the mode from the settings manager, not the loader; a mode other than SIMULATION or
     * SLIDE leaves both buttons unselected.
     */
    fun refreshModeSelection() {
        readerSettingManager.getPageMode().let {
            mode1Button.isSelected = it == PageMode.SIMULATION
            mode2Button.isSelected = it == PageMode.SLIDE
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_mode1 -> {
                // With no page loader assigned nothing is set, but the buttons are still
                // refreshed.
                mPageLoader?.setPageMode(PageMode.SIMULATION)
                refreshModeSelection()
            }
            R.id.tv_mode2 -> {
                mPageLoader?.setPageMode(PageMode.SLIDE)
                refreshModeSelection()
            }
            R.id.tv_small -> {
                // The shown text is the working value: a stored size of 9.5 shows as 9, and one
                // click here gives max(8, 10) = 10.
                var fontSize = textSizeView.text.toString().toInt()
                fontSize = max(fontSize - 1, 10)
                textSizeView.setText("${fontSize}")
                ReaderFontSettings.setFontSize(fontSize.toFloat())
            }
            R.id.tv_big -> {
                var fontSize = textSizeView.text.toString().toInt()
                // Capped at 18, so from 18 a click stays at 18 and stores 18 again.
                fontSize = min(fontSize + 1, 18)
                textSizeView.setText("${fontSize}")
                ReaderFontSettings.setFontSize(fontSize.toFloat())
            }
            R.id.tv_exit_auto_switch_page -> {
                // This view only clears the flag; the owner must act on the "stop" string it
                // receives.
                ReaderFontSettings.setAutoFlag(false)
                otherListener?.invoke("stop")
            }
        }
    }
}
