/*
 * Builds the report-reason dialog. The init block fills the reason list from a string array, one
 * inflated row per entry, and a tap on a row passes that row's ReportType to whatever listener is
 * set at tap time. Callers get the dialog from ReportDialogHelper.create and then set the
 * listener; the cancel view dismisses the dialog.
 */
package com.lanlatra.module.report.ui.dialog

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lanlatra.novel.modules_index.R
import common.dialog.BaseDialog

/** A report reason: [id] goes to the server, [name] is shown. */
class ReportType(val id: Int, val name: String)

/** Lists the report reasons (R.array.circle_report_reasons, ids from 1); a tap hands the reason on. */
class ReportDialog(context: Context) : BaseDialog(context) {

    /**
     * Read when a row is tapped, so a listener set after the rows are built still gets taps; while
     * it is null, taps do nothing.
     */
    private var listener: ((View, ReportType) -> Unit)? = null

    init {
        setContentView(R.layout.dialog_circle_report)
        val list = findViewById<LinearLayout>(R.id.ll_reasons)
        context.resources.getStringArray(R.array.circle_report_reasons).forEachIndexed { index, name ->
            val type = ReportType(index + 1, name)
            val item = layoutInflater.inflate(R.layout.item_circle_report_reason, list, false) as TextView
            item.text = name
            item.setOnClickListener { listener?.invoke(it, type) }
            list.addView(item)
        }
        setOnClickListener(R.id.tv_cancel, View.OnClickListener { dismiss() })
    }

    fun setOnReportSelected(listener: (View, ReportType) -> Unit) {
        this.listener = listener
    }

    /** Same as [setOnReportSelected]. */
    fun setOnItemClickListener(listener: (View, ReportType) -> Unit) = setOnReportSelected(listener)
}

object ReportDialogHelper {
    @JvmStatic
    fun create(context: Context): ReportDialog = ReportDialog(context)
}
